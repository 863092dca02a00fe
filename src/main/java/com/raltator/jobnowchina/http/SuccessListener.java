/*
 * Volley success callback for the JSON request path. It removes the URL from the manager's tag
 * list, stores the reply's text, marks the request successful and calls its callback.
 */
package com.raltator.jobnowchina.http;

import com.android.volley.Response;

import org.json.JSONObject;

class SuccessListener implements Response.Listener {
    final HttpRequest request;

    SuccessListener(HttpRequest request) {
        this.request = request;
    }

    public void handleResponse(JSONObject response) {
        try {
            RequestManager.cancelRequest(request.getUrl());
            // A null reply is stored as an empty string, which ResponseCallback then declines to
            // cache.
            request.response = (response == null) ? "" : response.toString();
            request.success = true;
            if (request.callback != null) {
                request.callback.onResult(request);
            }
        } catch (Exception e) {
            // Exceptions thrown by the callback are caught here and only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object response) {
        this.handleResponse((JSONObject) response);
    }
}

/*
 * Volley error callback for one request. It marks the request failed, stores the error, removes
 * the URL from the manager's tag list, and then reports to the request's callback if one is set.
 */
package com.raltator.jobnowchina.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorListener implements Response.ErrorListener {
    final HttpRequest request;

    ErrorListener(HttpRequest request) {
        this.request = request;
    }

    @Override
    public void onErrorResponse(VolleyError e) {
        request.success = false;
        request.error = e;
        RequestManager.cancelRequest(request.getUrl());
        if (request.callback != null) {
            request.callback.onResult(request);
        }
    }
}

package com.raltator.jobnowchina.http;

import com.android.volley.toolbox.JsonObjectRequest;

/**
 * The Volley request of an async HttpRequest: the JSON text of its "json" part is the whole POST
 * body (application/json; charset=utf-8), and the reply is parsed as a JSON object.
 */
class JsonPostRequest extends JsonObjectRequest {
    final HttpRequest request;

    @SuppressWarnings("unchecked")
    JsonPostRequest(HttpRequest request, int method, String url, String body,
            SuccessListener listener, ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
        this.request = request;
    }
}

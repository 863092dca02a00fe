/*
 * Holds one outgoing request: its URL, its named form parts, and the result fields that listeners
 * fill in. execute stores the callback and a ResultHandler. When async is true it posts the first
 * part's value as a JSON body through Volley; otherwise it starts an UploadThread that sends all
 * parts as multipart form data. Either way, success, response and error are set before
 * callback.onResult runs.
 */
package com.raltator.jobnowchina.http;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

public class HttpRequest {

    protected String url;
    protected List<FormPart> parts;
    protected ResultHandler handler;
    public VolleyError error;
    public String response;
    public boolean success;
    protected ResultCallback callback;
    protected boolean async;

    public HttpRequest() {
        this(null,false);
    }

    public HttpRequest(String url,boolean async) {
        this.url = url;
        this.parts = new ArrayList<FormPart>();
        this.async = async;
    }

    private void sendVolley(String body) {
      JsonObjectRequest req = new JsonPostRequest(this, Request.Method.POST, getUrl(),
                body, new SuccessListener(this), new ErrorListener(this));

        // A 50 s timeout with zero retries and a backoff multiplier of 1.0 means a single attempt.
        int socketTimeout = 50000;// 50s
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, 1.0f);

        req.setRetryPolicy(policy);
        // Tagging with the URL lets cancel() remove the request through cancelAll(url).
        RequestManager.getInstance().addTaggedRequest(req, getUrl());
    }

    private void startUpload() {
        new UploadThread(this).start();
    }

    public String getUrl() {
        return url;
    }

    /**
     * When async is true, at least one part must exist, because parts.get(0) is read. The handler
     * is created on the calling thread, which therefore needs a Looper.
     */
    public void execute(ResultCallback callback) {
        this.callback = callback;
        handler = new ResultHandler(this);
        if (async) {
           sendVolley(parts.get(0).getValue());
        } else {
            startUpload();
        }
    }

    /**
     * Parts are unique by name. A part whose name already exists replaces that part in place and
     * keeps its position; otherwise it is appended. For example, adding "json" twice leaves one
     * part holding the second value.
     */
    public void addPart(FormPart part) {
        boolean found = false;
        for (int i = 0; i < parts.size(); i++) {
            if (parts.get(i).getName().equals(part.getName())) {
                parts.set(i, part);
                found = true;
                break;
            }
        }
        if (!found) {
            parts.add(part);
        }
    }

    /**
     * Cancels every queued Volley request tagged with this URL, including other requests that
     * share it. An UploadThread is not in the queue and is not affected.
     */
    public void cancel() {
        if (!TextUtils.isEmpty(getUrl())) {
            RequestManager.getInstance().getRequestQueue().cancelAll(getUrl());
        }
    }
}

/*
 * A Handler on the thread that created it, which turns an UploadThread message into the request's
 * result. A what of 0 means success, obj carries the reply text, and the callback runs on the
 * handler's thread.
 */
package com.raltator.jobnowchina.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

class ResultHandler extends Handler {
    /**
     * A weak reference, so a queued message does not keep the request alive. If the request has
     * been collected, get() returns null.
     */
    WeakReference<HttpRequest> requestRef;

    public ResultHandler(HttpRequest request) {
        super();
        requestRef = new WeakReference<HttpRequest>(request);
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            HttpRequest req = this.requestRef.get();
            req.success = (msg.what == 0);
            req.response = (String) msg.obj;
            if (req.callback != null) {
                req.callback.onResult(req);
            }
        } catch (Exception e) {
            Log.e("dlhttp", "req=" + requestRef.get() + " result=" + requestRef.get().response);
            e.printStackTrace();
        }
    }
}

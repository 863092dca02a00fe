/*
 * Called once a request finishes, after its success, response and error fields have been set.
 */
package com.raltator.jobnowchina.http;

public interface ResultCallback {

    public abstract void onResult(HttpRequest request);
}

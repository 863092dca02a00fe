/*
 * Receives the request object and its parsed reply, which is null when the response class cannot
 * be instantiated.
 */
package com.raltator.jobnowchina.http;

public interface PostResponseListener {
    public abstract void onPostResponse(JSHttp http, BaseResponse resp);
}

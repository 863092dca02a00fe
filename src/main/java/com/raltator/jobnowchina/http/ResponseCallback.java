package com.raltator.jobnowchina.http;

import com.raltator.jobnowchina.util.Logger;

class ResponseCallback implements ResultCallback{
    final JSHttp http;
    final Class clazz;
    final String url;

    ResponseCallback(JSHttp http, String url, Class clazz){
        this.http= http;
        this.url=url;
        this.clazz=clazz;
    }
    /**
     * Runs for both success and failure, so a null or unparsable reply still reaches the listener.
     * parseJson catches its own errors; the reply is cached only when a file name is set and the
     * request returned a non-empty reply without error.
     */
    @Override
    public void onResult(HttpRequest req) {
        // finish and call the listener if specified
        Logger.info("http", "<-------Response of url: " + url + "\n" + req.response);
        http.volleyError = req.error;
        BaseResponse resp = null;
        try {
            resp = (BaseResponse) clazz.newInstance();
            resp.parseJson(req.response);
            if (http.mFilename != null && http.mFilename.length() > 0
                    && req.error == null && req.response != null && !"".equals(req.response)) {
                http.saveJson(req.response);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        if (http.mListener != null) {
            http.mListener.onPostResponse(http, resp);
        }
    }
}

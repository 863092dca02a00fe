/*
 * Carries a URL and JSON parameters that JSHttp.post copies into its request body.
 */
package com.raltator.jobnowchina.http;

import com.alibaba.fastjson.JSONObject;

public  class RequestData {

    public  String url;
    protected JSONObject params ;

    public JSONObject getParams(){
        return  params;
    }

}

/*
 * Parses the gateway's JSON envelope of header, body and businessStatus into public fields, then
 * hands control to a subclass. When both header status and business status are 1, parseBody gets
 * the body; when the header is 1 but the business status differs, onError gets the code and
 * message. A failed header only sets a message and shows a toast, and a parsing exception sets a
 * generic message, so neither subclass hook runs in those cases.
 */
package com.raltator.jobnowchina.http;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.App;

public  abstract  class BaseResponse {

    public int status;
    public int errorCode;
    public String msg;
    protected JSONObject mBusinessStatus;
    protected com.alibaba.fastjson.JSON mBody;
    public boolean success;

    protected abstract void parseBody(com.alibaba.fastjson.JSON json);

    protected abstract void onError(int errorCode, String msg);

    public com.alibaba.fastjson.JSON getBody(){
        return mBody;
    }

    /**
     * On null input only msg changes; success keeps its current value. For example, header status
     * 1 with business status 2 sets status to 2, reads errorCode and calls onError.
     */
    public void parseJson(String json) {
        if (json == null) {
            msg = "网络出错了!";
            return;
        }
        try {

            JSONObject jsonObj = JSON.parseObject(json);
            JSONObject header = jsonObj.getJSONObject("header");
            int headerStatus = header.getIntValue("status");
            // The body must be a JSON object or array, or absent. Any other value makes the cast
            // throw, which ends in the catch below.
            mBody =  (com.alibaba.fastjson.JSON)jsonObj.get("body");
            mBusinessStatus = jsonObj.getJSONObject("businessStatus");
            if (headerStatus == 1) {
                // 业务返回成功
                status = mBusinessStatus.getIntValue("status");
                if (status != 1) {
                    // 获取业务层面的错误信息
                    msg = mBusinessStatus.getString("errorMsg");
                    errorCode = mBusinessStatus.getIntValue("errorCode");
                    // 处理业务出错
                    this.onError(errorCode, msg);
                } else {
                    msg = null;
                    success = true;
                    this.parseBody(mBody);
                }
            } else {
                // 接口返回错误
                success = false;
                msg = "系统服务出错了!";
                Toast.makeText(App.getInstance(),""+header.getString("errorMsg"),Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ee) {
            ee.printStackTrace();
            success = false;
            msg = "System error!";
        }
    }

    public String toJSONString() {
        return JSON.toJSONString(this);
    }
}

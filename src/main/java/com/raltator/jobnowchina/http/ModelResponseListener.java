/*
 * Bridges a parsed envelope to ModelHttp.onResponse. It converts the envelope's body to modelClass
 * through Jser, then copies success, error code and message onto the result.
 */
package com.raltator.jobnowchina.http;

import com.raltator.jobnowchina.model.Jser;
import com.raltator.jobnowchina.model.RespModel;

class ModelResponseListener implements PostResponseListener{
    final ModelHttp owner;
    final Class modelClass;
    ModelResponseListener(ModelHttp owner,Class clazz){
        this.owner=owner;
        this.modelClass=clazz;
    }
    @Override
    public void onPostResponse(JSHttp http, BaseResponse resp) {
        RespModel respModel = (RespModel) Jser.parseJson(resp.getBody(), modelClass);
        if (respModel != null) {
            respModel.success = resp.success;
            respModel.errorCode = resp.errorCode;
            respModel.msg = resp.msg;
        } else {
            // When conversion yields null, a bare RespModel is sent instead, without the
            // envelope's success, code or message.
            respModel = new RespModel();
        }

        owner.onResponse(respModel);
    }
}

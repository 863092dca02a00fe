/*
 * A JSHttp whose replies become a RespModel subclass handed to the abstract onResponse. post
 * parses the envelope with Resp.SimpleResp and lets ModelResponseListener map the body to the
 * given class, then returns this for chaining.
 */
package com.raltator.jobnowchina.http;

import android.content.Context;

import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.RespModel;

public abstract class ModelHttp extends JSHttp{
    public ModelHttp(){
        super();
    }

    public ModelHttp(Context ctx,String filename){
        super(ctx,filename);
    }
    public abstract void onResponse(RespModel respModel);

    public ModelHttp post(String url,Class<? extends RespModel> clazz){
        this.post(url, Resp.SimpleResp.class, new ModelResponseListener(this, clazz));
        return this;
    }
}

/*
 * Handles the reply to the update request. On success it returns the activity's own record,
 * already filled by modify and TimeSelectedListener, with result code 103, finishes the screen and
 * broadcasts ACTION_ADD_JOB_EXP with flag 1 and type 2 carrying that record.
 */
package com.raltator.jobnowchina.ui.activity.resume;

import android.content.Intent;

import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp;

class ModifyResponseListener implements PostResponseListener
{
    private final AddPartTimeJobActivity activity;
    ModifyResponseListener(AddPartTimeJobActivity addPartTimeJobActivity)
    {
        activity = addPartTimeJobActivity;
    }

    @Override
    public void onPostResponse(JSHttp http, BaseResponse resp)
    {
        try
        {
            this.activity.hideLoading();
            Resp.SimpleResp _resp = (Resp.SimpleResp) resp;
            // On failure only the loading indicator is hidden and the form stays open.
            if (_resp.success)
            {
                Intent intent = new Intent();
                intent.putExtra("mode", this.activity.mPartTimeJobInfo);
                this.activity.setResult(103, intent);
                this.activity.finish();
                Intent pIntent = new Intent("ACTION_ADD_JOB_EXP");
                pIntent.putExtra("flag", 1);
                pIntent.putExtra("type", 2);
                pIntent.putExtra("mode", this.activity.mPartTimeJobInfo);
                activity.sendBroadcast(pIntent);
            }
        }
        catch (Exception e)
        {
            
        }
        
    }
}

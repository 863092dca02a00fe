/*
 * Handles the reply to the create request sent by AddPartTimeJobActivity.add. On success it hands
 * the entry returned by the server back to the caller with result code 101, closes the screen and
 * broadcasts ACTION_ADD_JOB_EXP with flag 0 and type 2 carrying the same entry.
 */
package com.raltator.jobnowchina.ui.activity.resume;

import android.content.Intent;

import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp;

class AddResponseListener implements PostResponseListener
{
    private final AddPartTimeJobActivity activity;
    AddResponseListener(AddPartTimeJobActivity addPartTimeJobActivity)
    {
        activity = addPartTimeJobActivity;
    }

    @Override
    public void onPostResponse(JSHttp http, BaseResponse resp)
    {
        try
        {
            this.activity.hideLoading();
            Resp.PartJobResp _resp = (Resp.PartJobResp) resp;
            // When success is false only the loading indicator is hidden, so the form stays open.
            if (_resp.success)
            {
                Intent intent = new Intent();
                intent.putExtra("mode", _resp.partJob);
                activity.setResult(101, intent);
                activity.finish();
                Intent pIntent = new Intent("ACTION_ADD_JOB_EXP");
                pIntent.putExtra("mode", _resp.partJob);
                pIntent.putExtra("flag", 0);
                pIntent.putExtra("type", 2);
                activity.sendBroadcast(pIntent);
            }
        }
        catch (Exception e)
        {
            
        }
        
    }
}

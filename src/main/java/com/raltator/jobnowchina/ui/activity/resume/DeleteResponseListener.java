/*
 * Handles the reply to the delete request. On success it returns the deleted entry's id under
 * mode_id with result code 102, finishes the screen and broadcasts ACTION_ADD_JOB_EXP with flag 2
 * and type 2 and the same id, so receivers get only the id rather than the entry.
 */
package com.raltator.jobnowchina.ui.activity.resume;

import android.content.Intent;

import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp;

class DeleteResponseListener implements PostResponseListener
{
    private final AddPartTimeJobActivity activity;
    DeleteResponseListener(AddPartTimeJobActivity addPartTimeJobActivity)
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
            if (_resp.success)
            {
                Intent intent = new Intent();
                // The id is read from the activity's record, since this reply carries no entry.
                intent.putExtra("mode_id", this.activity.mPartTimeJobInfo.id);
                this.activity.setResult(102, intent);
                this.activity.finish();
                Intent pIntent = new Intent("ACTION_ADD_JOB_EXP");
                pIntent.putExtra("flag", 2);
                pIntent.putExtra("type", 2);
                pIntent.putExtra("mode_id", this.activity.mPartTimeJobInfo.id);
                activity.sendBroadcast(pIntent);
            }
        }
        catch (Exception e)
        {
            
        }
        
    }
}

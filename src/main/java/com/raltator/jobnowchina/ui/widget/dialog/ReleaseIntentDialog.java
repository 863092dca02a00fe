/*
 * Shows a dialog where the user types a job intent description and, on confirm, posts it to the
 * server together with a location supplied earlier. dataSource must be called before the confirm
 * button is tapped, because submitReleaseJob reads latLng's longitude and latitude. The request is
 * sent only when a HomeDialogOptionListener is set. That listener is told to show loading before
 * the post, then to hide it when the response arrives, and then receives the outcome.
 */
package com.raltator.jobnowchina.ui.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.amap.api.maps.model.LatLng;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.JobIntent;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.util.Logger;

public class ReleaseIntentDialog extends BaseDialog {

    private Context         context;
    private View            view;
    HomeDialogOptionListener listener;

    String cityCode;
    String address;
    LatLng latLng;

    public ReleaseIntentDialog(Context context){
        super(context);
        this.context = context;
    }

    /**
     * Stores the values the confirm button sends later; they are read at tap time, so calling this
     * again before confirming replaces them.
     */
    public void dataSource(LatLng latLng,String address,String cityCode){
        this.latLng = latLng;
        this.address = address;
        this.cityCode = cityCode;
    }

    @Override
    public void init() {
    }

    /**
     * params are positional in the caller's order: index 0 is the address, 1 the description, 2
     * the city code. For example, (address, "driver", cityCode) sends the description "driver".
     * Fewer than three params throws ArrayIndexOutOfBoundsException.
     */
    final void submitReleaseJob(LatLng latLng,String ...params){
        JSHttp http = new JSHttp();
        http.putToBody("address",params[0]);
        http.putToBody("addressLon", latLng.longitude);
        http.putToBody("addressLat", latLng.latitude);
        http.putToBody("description", params[1]);
        http.putToBody("cityCode", params[2]);
        http.post("/person/JobIntents/add", Resp.JobIntentResp.class, new PostResponseListener() {

            @Override
            public void onPostResponse(JSHttp http, BaseResponse response) {
                if(listener != null){
                    listener.hidenLoading();
                }
                // job stays null on failure, so the listener gets null together with success false
                // and the server message, under the tag "releaseJob".
                JobIntent job = null;
                if(response.success){
                    job = ((Resp.JobIntentResp)response).intent;
                }
                if(listener != null){
                    listener.onPostResponse(response.success,response.msg, "releaseJob", job);
                }
                Logger.debug("",response.msg );
            }
        });
    }

    @Override
    public View onCreateView() {
        view = LayoutInflater.from(context).inflate(R.layout.view_release_job, null, false);
        final EditText text = (EditText) view.findViewById(R.id.edt_release_job);

        view.findViewById(R.id.release_job_cancel).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
              dismiss();
            }
        });
        view.findViewById(R.id.release_job_sure).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Closes first, then submits only if a listener exists; without a listener the
                // typed text is simply discarded.
                dismiss();
                if(listener != null){
                    listener.showLoading();
            	    submitReleaseJob(latLng,address,text.getText().toString(), cityCode);
                }
            }
        });
 
        return view;
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	widthScale(0.8f);
    }
    
    public void setListener(HomeDialogOptionListener listener) {
    	this.listener = listener;
    }

    @Override
    public void setUiBeforShow() {
        // Keeps the keyboard hidden when the dialog appears, and resizes the window to make room
        // for the keyboard once it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

}

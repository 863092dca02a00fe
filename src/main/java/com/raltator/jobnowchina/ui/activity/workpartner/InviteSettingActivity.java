/*
 * Lets the user switch do-not-disturb for one chat and clear its stored records, then reports the
 * outcome to the caller through the result code. onCreate takes the switch state and the peer
 * account from the intent extras. Toggling the switch posts the chat id and a 0/1 flag to the
 * server. Clearing deletes local records after a confirmation dialog and sets isCleared.
 * onBackPressed returns 999 when records were cleared, otherwise 112 with the switch state.
 */
package com.raltator.jobnowchina.ui.activity.workpartner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.db.DB;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.imkit.IMMessage;
import com.raltator.jobnowchina.model.CustomMessage;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.Switcher;
import com.raltator.jobnowchina.util.Logger;

/**
 *消息免打扰设置页
 */
public class InviteSettingActivity extends BaseActivity implements View.OnClickListener {


        private Switcher switcher;

    JSHttp http;

    
    /**
     * Set only by clearRecord; while true, onBackPressed reports 999 instead of the switch state.
     */
    private boolean isCleared;
    private String peer;

    /**
     * Removes the current user's type "3" custom messages, whose condition does not include the
     * peer, and the IM messages exchanged with peer.
     */
    final void clearRecord(){
        DB.deleteAllWithCondition(CustomMessage.class, " userId = ? and customType = ? ",
                String.valueOf(User.getUser().getCurUid()), "3");
        DB.deleteAllWithCondition(IMMessage.class, " userId = ? and peer = ? ",
                String.valueOf(User.getUser().getCurUid()),peer);
        toast(R.string.cleared);
        isCleared = true;
    }


    /**
     * 设置免打扰
     */
    private void setDistrub() {
        // Calls cancel on the previous request before creating a new one, so each toggle replaces
        // the last request.
        if (http != null) http.cancel();
        http = new JSHttp();
        // chatId falls back to 0 when the caller did not pass it.
        http.putToBody("id",getIntent().getLongExtra("chatId", 0L));
        http.putToBody("doNotDisturb",switcher.getOn()? 1 : 0);
        http.post("/chat/doNotDisturb", Resp.SimpleResp.class,
                new PostResponseListener() {
                    @Override
                    public void onPostResponse(JSHttp http, BaseResponse res) {
                        try {
                            boolean success = res.success;
                        } catch (Exception e) {
                            Logger.error("", e.getMessage());
                        }
                    }
                });
    }


    /**
     * The left button only closes the dialog; the right one closes it and then clears the records.
     */
    private void showClearRecord(){
        final CommonDialog dialog = new CommonDialog(this, R.style.CommonDialogStyle);
        dialog.show();
        dialog.setMessage("确定清空聊天记录吗");
        dialog.setRight_btn("清空");
        dialog.setLeft_Ocl(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setRight_Ocl(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clearRecord();
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Only one result is sent: a clear takes precedence over any switch change made in the
        // same visit.
        if(isCleared){
            this.setResult(999);
        }else{
            Intent data = new Intent();
            data.putExtra("isNotDistrub",switcher.getOn()? 1 : 0);
            this.setResult(112,data);
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sw_distrub:
                this.setDistrub();
                break;
            // The header's first action button behaves like the system back key, so the result is
            // set here too.
            case R.id.actionButton1:
                this.onBackPressed();
                break;
            case R.id.clear_view:
                this.showClearRecord();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_setting);

        switcher = (Switcher)getView(R.id.sw_distrub);
        switcher.setOn(getIntent().getBooleanExtra("isNotDistrub", false));
        peer = getIntent().getStringExtra("peer");
    }

}

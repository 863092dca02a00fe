/*
 * Shows two notification switches, for system messages and group chat, and syncs them with the
 * server. On create it requests the stored preferences. In the reply it sets each switch from the
 * SysSetting singleton rather than from the response object. onSwitchClick sends only the clicked
 * switch's state as 1 or 0 to the modify endpoint and ignores the reply.
 */
package com.raltator.jobnowchina.ui.activity.setting;

import android.os.Bundle;
import android.view.View;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.SysSetting;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.Switcher;

public class NoticeSettingActivity extends BaseActivity {
    Switcher mSwMessage, mSwGroupChat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_setting);
        mSwMessage = (Switcher) findViewById(R.id.sw_msg);
        mSwGroupChat = (Switcher) findViewById(R.id.sw_group_chat);
        new JSHttp(this).post("/user/getUserPreference", Resp.SysSettingsResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp jsHttp, BaseResponse baseResponse) {
                // The values come from the shared setting object, not baseResponse, so the
                // switches show whatever SysSetting holds when the reply arrives.
                SysSetting settings = SysSetting.getSetting();
                ((Switcher) findViewById(R.id.sw_msg)).setOn(settings.pushMsgOn);
                ((Switcher) findViewById(R.id.sw_group_chat)).setOn(settings.groupChatMsgOn);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The view must be a Switcher, or the cast throws. For an id other than the two switches, the
     * post goes out with no preference field.
     */
    public void onSwitchClick(View view) {
        Switcher switcher = (Switcher) view;
        JSHttp jsHttp = new JSHttp(this);
        switch (view.getId()) {
            case R.id.sw_msg:
                // The current on state maps to 1 and off to 0. For example, a switch that reads on
                // sends pushSystemMsg=1.
                jsHttp.putToBody("pushSystemMsg", switcher.getOn() ? 1 : 0);
                break;
            case R.id.sw_group_chat:
                jsHttp.putToBody("pushGroupChatMsg", switcher.getOn() ? 1 : 0);
                break;
        }
        jsHttp.post("/user/modifyUserPreference", Resp.SimpleResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp jsHttp, BaseResponse baseResponse) {
            }
        });
    }
}

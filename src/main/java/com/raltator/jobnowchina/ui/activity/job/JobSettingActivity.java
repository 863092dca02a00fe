/*
 * Shows the settings screen for one job: on creation it posts the job id to "/job/queryDeposit"
 * and fills the balance text and two switches from the reply. Clicks go through onClick, which
 * either opens another screen with the same job id or posts a switch's current state to the
 * server. When the launching intent marks the job closed, the bottom area is grayed, a mask is
 * shown, and both switches and the close entry are blocked.
 */
package com.raltator.jobnowchina.ui.activity.job;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.postjob.LeaveMsgActivity;
import com.raltator.jobnowchina.ui.widget.Switcher;
import com.raltator.jobnowchina.util.CommonUtils;

public class JobSettingActivity extends BaseActivity {

    /**
     * Falls back to 0 when the intent carries no "jobId" extra; every request and every launched
     * screen reuses this value.
     */
    long mJobId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_job_setting);

        mJobId = getIntent().getLongExtra("jobId", 0);

        JSHttp req = new JSHttp(this);

        req.putToBody("jobId", mJobId);

        req.post("/job/queryDeposit", Resp.JobDepositResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp req, BaseResponse resp) {
                // The cast holds because JobDepositResp.class is the type passed to post.
                Resp.JobDepositResp depositResp = (Resp.JobDepositResp) resp;

                TextView tvBalance = (TextView) findViewById(R.id.balance);
                // Formats the total to two decimals, so 12.5 shows as "￥12.50".
                tvBalance.setText("￥" + String.format("%.2f", depositResp.total));

                Switcher swOpen = (Switcher) findViewById(R.id.sw_open);
                // A switch shows on only when its flag is exactly 1; any other value shows off.
                swOpen.setOn(depositResp.openApply == 1);

                Switcher swAuto = (Switcher) findViewById(R.id.sw_auto);
                swAuto.setOn(depositResp.autoApply == 1);

            }
        });

        View bottom = getView(R.id.bottom);
        boolean isClosed = getIntent().getBooleanExtra("isClosed", false);
        if (isClosed) {
            CommonUtils.setGrayscale(bottom, true);
            findViewById(R.id.mask).setVisibility(View.VISIBLE);
            // Consume all touches so the switches cannot be toggled on a closed job
            ((Switcher) findViewById(R.id.sw_open)).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            ((Switcher) findViewById(R.id.sw_auto)).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // A disabled view fires no click, so the CloseJobActivity branch in onClick cannot be
            // reached.
            findViewById(R.id.closeView).setEnabled(false);
        }
    }

    /**
     * Dispatches on the clicked view's id; views with other ids fall through the switch and do
     * nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeView:
                Intent i = new Intent(this, CloseJobActivity.class);
                i.putExtra("jobId", mJobId);

                startActivity(i);
                break;

            case R.id.sw_open:
                Switcher swOpen = (Switcher) v;

                JSHttp req = new JSHttp(this);

                req.putToBody("jobId", mJobId);
                // Sends the state the switch holds at click time, as 1 for on and 0 for off.
                req.putToBody("applySwitch", swOpen.getOn() ? 1 : 0);

                req.post("/job/openApply", Resp.SimpleResp.class, new PostResponseListener() {
                    @Override
                    public void onPostResponse(JSHttp req, BaseResponse resp) {

                    }
                });

                break;

            case R.id.sw_auto:
                Switcher swAuto = (Switcher) v;

                JSHttp req2 = new JSHttp(this);

                req2.putToBody("jobId", mJobId);
                // Same request shape as the sw_open case, but posted to "/job/openSelfAgree".
                req2.putToBody("applySwitch", swAuto.getOn() ? 1 : 0);

                req2.post("/job/openSelfAgree", Resp.SimpleResp.class, new PostResponseListener() {
                    @Override
                    public void onPostResponse(JSHttp req, BaseResponse resp) {

                    }
                });

                break;

            case R.id.msgView:
                Intent i2 = new Intent(this, LeaveMsgActivity.class);
                i2.putExtra("jobId", mJobId);

                startActivity(i2);
                break;

            case R.id.balanceView:
                // Opens the deposit screen for this job, passing the same id used for the balance
                // query.
                Intent i3 = new Intent(this, DepositManageActivity.class);
                i3.putExtra("jobId", mJobId);

                startActivity(i3);

                break;
        }
    }
}

/*
 * Lets the user pay a job deposit, with the amount taken from the launching intent. Tapping the
 * code view asks the server to send a check code for the job and then starts a 60-second countdown
 * before another request is allowed. Confirm posts the job id, amount, tax, encrypted trade
 * password and entered code; on success it returns to JobVerifyActivity and finishes. The timer
 * field is shared by count(), which creates it, and onDestroy, which cancels it.
 */
package com.raltator.jobnowchina.ui.activity.job;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.util.DisplayUtils;

import java.math.BigDecimal;

public class PayDepositPwdActivity extends BaseActivity implements OnClickListener {

	private EditText mPwd;
	private EditText mCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_deposit_pwd);
		setTitle(R.string.pay_deposit);
		mAction = getTextView(R.id.code_action);
		mTime = getTextView(R.id.code_time);
		codeView = findViewById(R.id.code_view);
		mPwd = getTextField(R.id.pwd_name);
		mCode = getTextField(R.id.txt_input_item_name);
		// The amount extra is shown as received, followed by the localized currency suffix; submit
		// later parses this same string as a BigDecimal.
		getTextView(R.id.amount).setText(getIntent().getStringExtra("amount") + getString(R.string.yuan));
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks so the callbacks no longer update views of a destroyed
		// activity.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	private CountDownTimer timer;
	private TextView mAction;
	TextView mTime;
	View codeView;

	/**
	 * The code view stays disabled for 60 seconds with one tick per second, and only onFinish
	 * enables it again.
	 */
	final void count() {
		codeView.setEnabled(false);
		mAction.setText(R.string.get_again);
		mTime.setVisibility(View.VISIBLE);
		timer = new CountDownTimer(1000 * 60, 1000) {

			@Override
			public void onFinish() {
				mTime.setVisibility(View.GONE);
				codeView.setEnabled(true);
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates the remaining time, e.g. 42999 ms left shows (42) in
				// the highlight colour.
				String text = "(<font color='#7da3ea'>" + (int) (millisUntilFinished / 1000) + "</font>)";
				mTime.setText(Html.fromHtml(text));
			}
		};
		timer.start();
	}

	private void getCode() {
		// Disabled before the request so repeated taps can't send duplicate requests; both failure
		// branches enable it again, while success keeps it disabled through count().
		codeView.setEnabled(false);
		
		JSHttp http = new JSHttp();
		http.putToBody("jobId", getIntent().getStringExtra("jobId"));
		http.post("/job/sendCheckCode", Resp.SimpleResp.class,new PostResponseListener() {
			
			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				// Error code 100005 uses the helper toast and the other failures use a plain
				// Toast, but both restore the button.
				if(response.errorCode == 100005){
					toast(response.msg);
					codeView.setEnabled(true);
				}else if(response.success){
					count();					
				}else{
					codeView.setEnabled(true);
					Toast.makeText(PayDepositPwdActivity.this, response.msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void submit(){
		// hideLoading is called in the response callback on both success and failure.
		showLoading(getString(R.string.loading));
		
		JSHttp http = new JSHttp();
		Intent i = getIntent();
		http.putToBody("jobId", i.getStringExtra("jobId"));
		// Amount and tax are sent as BigDecimal values parsed from the intent strings, so an
		// absent or non-numeric extra throws here before anything is posted.
		http.putToBody("amount", new BigDecimal(i.getStringExtra("amount")));
		http.putToBody("tax", new BigDecimal(i.getStringExtra("tax")));
		// User.getUser() must return a user, because its account is dereferenced to encrypt the
		// entered password.
		http.putToBody("tradePassword", DisplayUtils.encryptPassword(User.getUser().account, mPwd.getText().toString()));
		http.putToBody("checkCode", mCode.getText().toString());
		http.post("/job/payByBankcad", Resp.SimpleResp.class,new PostResponseListener() {
			
			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				hideLoading();
				if(response.success){
					Intent intent = new Intent(PayDepositPwdActivity.this,JobVerifyActivity.class);
					// CLEAR_TOP closes the activities above an existing JobVerifyActivity instead
					// of stacking a new one, and flag 3 is passed to it.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("flag", 3);
					startActivity(intent);
					finish();
				}else{
					toast(response.msg);
				}
			}
		});
	}
	
	/**
	 * On success this starts the same countdown as getCode, but it never changes the code view's
	 * enabled state itself.
	 */
	private void validate(){
		JSHttp http = new JSHttp();
		http.putToBody("mobileNoOrEmail", "");
		http.post("/job/validateCheckCode", Resp.SimpleResp.class,new PostResponseListener() {
			
			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				if(response.errorCode == 100005){
					toast(response.msg);
				}else if(response.success){
					count();
				}else{
					Toast.makeText(PayDepositPwdActivity.this, response.msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the code_view and confirm ids are handled; clicks from any other view are ignored.
		int id = v.getId();
		switch (id) {
		case R.id.code_view:
			getCode();
			break;
		case R.id.confirm:
			submit();
			break;
		}

	}

}

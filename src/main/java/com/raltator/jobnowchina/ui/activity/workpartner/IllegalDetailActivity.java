/*
 * Collects a free-text description for a job report and posts it with the job id and report type
 * from the launching intent. The text watcher keeps a counter of typed characters shown against
 * 50, and submit refuses empty text before anything is sent.
 */
package com.raltator.jobnowchina.ui.activity.workpartner;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.util.ActivityStack;

public class IllegalDetailActivity extends BaseActivity implements TextWatcher, OnClickListener {
	
	private TextView length;
	private EditText editText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_illegal_detail);
		
		setTitle("举报描述");
		
		length = (TextView) getView(R.id.input_result_edittext_lenth);
		editText = (EditText) getView(R.id.input_result_edittext);
		
		editText.addTextChangedListener(this);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// For example, after twelve characters the counter reads 12/50.
		length.setText(s.length() + "/50");
	}
	
	@Override
	public void onClick(View v) {
		submit();
	}
	
	private void submit() {
		if (TextUtils.isEmpty(editText.getText().toString())) {
			toast(R.string.input_illegal_content_hint);
			return;
		}
		
		showLoading(getString(R.string.loading));
		JSHttp http = new JSHttp();
		Intent in = getIntent();
		// Both ids fall back to 1 when their extras are missing; illegalId is read as an int,
		// matching the int reason id that IllegalActivity puts.
		http.putToBody("jobId", in.getLongExtra("jobId", 1));
		http.putToBody("reportTypeId", in.getIntExtra("illegalId", 1));
		http.putToBody("content", editText.getText().toString());
		
		http.post("/job/jobReport", Resp.SimpleResp.class, new PostResponseListener() {
			
			@Override
			public void onPostResponse(JSHttp reqeust, BaseResponse resp) {
				try {
					// Hidden before the cast, so the loading indicator is dismissed even when the
					// cast fails.
					hideLoading();
					Resp.SimpleResp resp2 = (Resp.SimpleResp) resp;
					if (resp2.success) {
						toast(R.string.illegal_report_success);
						// Calling finishCurrentActivity twice closes this screen and then
						// whichever screen ActivityStack holds as current next, which in the flow
						// started from IllegalActivity is the reason list.
						ActivityStack.getInstance().finishCurrentActivity();
						ActivityStack.getInstance().finishCurrentActivity();
					} else {
						toast(resp2.msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
}

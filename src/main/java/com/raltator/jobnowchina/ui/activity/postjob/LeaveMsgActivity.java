/*
 * Edits the message left on one job, whose id comes from the intent's "jobId". When the window is
 * attached, it fetches the saved message and fills the editor with the first entry. The counter
 * beside the editor shows the current length out of 80. The title's complete button posts the text
 * and goes back on success.
 */
package com.raltator.jobnowchina.ui.activity.postjob;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.LeaveMsg;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.util.CommonUtils;
import com.raltator.jobnowchina.util.Logger;

import java.util.List;

public class LeaveMsgActivity extends BaseActivity implements TextWatcher {
	private TextView lengthTxt;
	EditText editText;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The fetch runs once the window is attached. Its setText also fires afterTextChanged, so
		// the counter updates for the loaded text.
		getLeaveMsg();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_msg);
		setTitle(R.string.job_msg);
		editText = (EditText) getView(R.id.ed_reson);
		editText.addTextChangedListener(this);
		lengthTxt = (TextView) getView(R.id.input_result_edittext_lenth);
		getTitleBar().getRightTextButton().setVisibility(View.VISIBLE);
		getTitleBar().getRightTextButton().setText(getString(R.string.complete));
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {


	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Shows the text as length/80, for example 12/80. The 80 only appears in this text.
		lengthTxt.setText(s.length() + "/" + 80);
	}

	@Override
	public void onRightButtonPressed() {
		// The text is sent only when checkTextField accepts the field.
		if (checkTextField(editText, "请填写留言~")) {
			showLoading(getString(R.string.loading));
			JSHttp http = new JSHttp(this);
			http.putToBody("jobId", getIntent().getLongExtra("jobId", 0));
			http.putToBody("content", editText.getText().toString());
			http.post("/favorites/saveMessageEdit", Resp.SimpleResp.class, new PostResponseListener() {
				@Override
				public void onPostResponse(JSHttp http, BaseResponse r) {
					hideLoading();
					if (r.success) {
						// After a successful save the screen closes through the normal back path
						// and sets no result.
						onBackPressed();
					} else {
						toast(r.msg);
					}
				}
			});


		}
	}

	private void getLeaveMsg() {
		JSHttp http = new JSHttp();
		// A single job id is sent under the key "jobIds".
		http.putToBody("jobIds", getIntent().getLongExtra("jobId", 0));
		http.post("/favorites/getMessageByJobId", Resp.LeaveMsgListResp.class, new PostResponseListener() {
			@Override
			public void onPostResponse(JSHttp http, BaseResponse r) {
				try {
					Resp.LeaveMsgListResp resp = (Resp.LeaveMsgListResp) r;
					if (resp.success) {
						List<LeaveMsg> list = resp.leaveMsgList;
						// Only the first saved message is used, and an empty list leaves the
						// editor unchanged.
						if (!CommonUtils.isEmpty(list)) {
							editText.setText(list.get(0).content);
						}
					}
				} catch (Exception e) {
					Logger.error("", e.getMessage());
				}
			}
		});
	}
}

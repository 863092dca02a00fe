/*
 * Settings screen for one recommendation conversation: a do-not-disturb switch synced with the
 * server, and a confirmed clear of locally stored records. The caller passes chatId, peer and the
 * current do-not-disturb state as intent extras, and onCreate sets the switch from that state.
 * Leaving through onBackPressed reports back: result 999 once records were cleared, otherwise 112
 * with the switch state as 1 or 0.
 */
package com.raltator.jobnowchina.ui.activity.workpartner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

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

public class RecommendSettingActivity extends BaseActivity implements OnClickListener {

	private Switcher switcher;

	/**
	 * Set only by clearRecord; once true, onBackPressed returns 999 instead of the switch state.
	 */
	private boolean isCleared;

	/**
	 * Last do-not-disturb request, kept so the next toggle can cancel it before sending its own.
	 */
	JSHttp http;

	private String peer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recommend_setting);

		switcher = (Switcher) getView(R.id.sw_distrub);

		switcher.setOn(getIntent().getBooleanExtra("isNotDistrub", false));

		peer = getIntent().getStringExtra("peer");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionButton1:
				onBackPressed();
				break;
			case R.id.clear_view:
				showClearRecord();
				break;
			case R.id.sw_distrub:
				setDistrub();
				break;

			default:
				break;
		}
	}

	/**
	 * Cancels any request still running so only the latest switch state is sent. chatId is 0 if
	 * the extra is missing, and the switch is turned back if the server does not save the state.
	 */
	private void setDistrub() {

		if (http != null) {
			http.cancel();
		}

		http = new JSHttp();

		http.putToBody("id", getIntent().getLongExtra("chatId", 0));
		// Captured as final so the callback can restore the opposite of what was sent, e.g.
		// sending 1 and failing turns the switch off.
		final boolean on = switcher.getOn();
		http.putToBody("doNotDisturb", on ? 1 : 0);

		http.post("/chat/doNotDisturb", Resp.SimpleResp.class, new PostResponseListener() {

			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {

				try {

					// A null response is treated the same as a failed one.
					boolean success = response != null && response.success;

					if (!success) {
						switcher.setOn(!on);
					}

				} catch (Exception e) {
					Logger.error("", e.getMessage());
				}
			}
		});
	}

	private void showClearRecord() {

		final CommonDialog dialog = new CommonDialog(this, R.style.CommonDialogStyle);
		dialog.show();
		dialog.setMessage("确定清空聊天记录吗");
		dialog.setRight_btn("清空");
		// The left button only dismisses; records are deleted only through the right button
		// labelled 清空.
		dialog.setLeft_Ocl(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setRight_Ocl(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				clearRecord();
			}
		});
	}

	@Override
	public void onBackPressed() {

		// After a clear only 999 is returned, with no switch state in the result.
		if (isCleared) {
			setResult(999);
		} else {
			Intent intent = new Intent();
			intent.putExtra("isNotDistrub", switcher.getOn() ? 1 : 0);
			setResult(112, intent);
		}

		super.onBackPressed();
	}

	final void clearRecord() {

		boolean isPerson = User.getUser().isPerson();
		
		// Deletes this user's recommendation messages of the type matching the account kind (1 for
		// a person, 2 otherwise), the rows RecommendListActivity loads, then this user's IM
		// messages with the peer.
		DB.deleteAllWithCondition(CustomMessage.class, " userId = ? and customType = ? ", String.valueOf(User.getUser().getCurUid()),  isPerson? "1":"2");
		
		DB.deleteAllWithCondition(IMMessage.class, " userId = ? and peer = ? ", String.valueOf(User.getUser().getCurUid()), peer);

		toast(R.string.cleared);

		// Only records that a clear happened; the caller learns of it through the result set in
		// onBackPressed.
		isCleared = true;
	}
}

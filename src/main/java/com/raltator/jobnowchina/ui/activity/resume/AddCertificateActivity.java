/*
 * Lets the user create, edit or delete one certificate entry (a name plus a year-month) on a
 * resume. onCreate builds two input rows and reads an optional Cert from the "mode" extra; when
 * one is present the screen switches to edit mode and the right title button shows delete. The
 * name is filled through InputForResultActivity (request 1), and the time through a
 * TimeWheelDialog callback that writes straight into mCert. The right button's current label picks
 * delete, modify or add. Each posts to a server endpoint and, on success, sets a result code (101
 * add, 103 modify, 102 delete), finishes, and broadcasts "ACTION_ADD_EDU_CERT" with flag 0, 1 or
 * 2.
 */
package com.raltator.jobnowchina.ui.activity.resume;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Cert;
import com.raltator.jobnowchina.model.Resp.CertResp;
import com.raltator.jobnowchina.model.Resp.SimpleResp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.common.InputForResultActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.InputItemView;
import com.raltator.jobnowchina.ui.widget.TimeWheelDialog;
import com.raltator.jobnowchina.util.CommonUtils;

import java.util.Calendar;

/**
 * 相关资格证书
 */
public class AddCertificateActivity extends BaseActivity implements OnClickListener {
	/**
	 * Holds the rows created by addItemView; mName and mTime are the text views inside those rows.
	 */
	private LinearLayout mContent;
	TextView mTime;
	private TextView mName;

	/**
	 * True when no Cert arrived in the intent; it decides whether edits relabel the right button.
	 */
	boolean isAdd = true;
	/**
	 * Set by any accepted name input or time selection; onLeftButtonPressed uses it to ask before
	 * discarding changes.
	 */
	boolean mEditted = false;

	/**
	 * Never null after onCreate: it is either the passed entry or a fresh Cert, so the time
	 * callback and add() can write fields without checks.
	 */
	Cert mCert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_info_common);

		setTitle(R.string.certificate);
		mContent = (LinearLayout) findViewById(R.id.content);
		// Both rows must exist before mName and mTime are used below, and the call order sets
		// their on-screen order.
		addItemView(R.string.certificate_name, R.string.certificate_name_hint,
				true);
		addItemView(R.string.certificate_time, R.string.certificate_time_hint,
				false);

		mCert = (Cert) getIntent().getSerializableExtra("mode");
		if (mCert != null) {
			isAdd = false;
			// The button label is the only state onRightButtonPressed reads. In add mode no label
			// is set here.
			getTitleBar().setRightButtonText(R.string.delete);

			mName.setText(mCert.name);
			mTime.setText(mCert.timeStr);
		} else {
			isAdd = true;
			mCert = new Cert();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK counts as an edit; a cancelled input screen leaves mEditted and the
		// button label unchanged.
		if (resultCode == Activity.RESULT_OK) {
			mEditted = true;
			switch (requestCode) {
			case 1:
				// Changing delete to modify means the next right-button press saves the entry, and
				// delete can no longer be reached on this screen.
				if (!isAdd) {
					getTitleBar().setRightButtonText(R.string.modify);
				}
				// Only the view is updated; mCert.name is copied from it when add() or modify()
				// submits.
				mName.setText(data.getStringExtra("ed_txt"));
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// View ids are the string resource ids assigned in addItemView, which is why these case
		// labels match the clicked row.
		case R.string.certificate_name:// name
			intent = new Intent(AddCertificateActivity.this,
					InputForResultActivity.class);
			intent.putExtra("title", getString(R.string.certificate_name));
			intent.putExtra("wordsType", 0);
			intent.putExtra("limitNum", 20);
			intent.putExtra("hastxt", mName.getText().toString());
			startActivityForResult(intent, 1);
			break;
		case R.string.certificate_time:
			TimeWheelDialog timeDialog = showTimeDialog();
			// Pre-selects the wheel from the row's current text. When it is empty, it falls back
			// to the current year and month; Calendar.MONTH is zero-based, so March gives year +
			// "-3", with no zero padding.
			String time = ((InputItemView) v).getmName();
			if (TextUtils.isEmpty(time)) {
				Calendar calendar = Calendar.getInstance();
				time = calendar.get(Calendar.YEAR) + "-"
						+ (calendar.get(Calendar.MONTH) + 1);
			}
			if (!TextUtils.isEmpty(time))
				timeDialog.selectDate(time.replace(" ", ""));
			break;
		}
	}

	/**
	 * Any title other than certificate_name is treated as the time row, so only these two titles
	 * are expected.
	 */
	private void addItemView(int title, int hint, boolean isShow) {
		InputItemView ii = new InputItemView(this);
		ii.setNameHint(hint);
		ii.setTitle(title);
		ii.setNameColorAndGraviry(3);
		ii.setLineShowOrDidden(isShow);
		ii.setOnClickListener(this);
		// The title resource id doubles as the view id, which onClick switches on.
		ii.setId(title);
		if (title == R.string.certificate_name) {
			mName = ii.getNameTextView();
		} else {
			mTime = ii.getNameTextView();
		}
		mContent.addView(ii);
	}

	/** 显示时间选择框 */
	private TimeWheelDialog showTimeDialog() {
		TimeWheelDialog timeDialog = new TimeWheelDialog(this,
				R.style.DialogAnimation, 2, "1990-01-01");
		timeDialog
				.setTimeSelectedEndCallBack(new TimeWheelDialog.TimeSelectedEndCallBack() {

					@Override
					public void timeSelectedEnd(String time, int position) {
						mEditted = true;
						if (!isAdd) {
							getTitleBar().setRightButtonText(R.string.modify);
						}
						mTime.setText(time);

						mCert.timeStr = time;
						// The chosen string, such as "2015-06", is parsed with "yyyy-MM" into
						// epoch milliseconds, which are sent as getTime; timeStr keeps the text
						// for display.
						mCert.time = CommonUtils.parseDate(time, "yyyy-MM")
								.getTime();
					}
				});
		timeDialog.show();
		// The title is set after show().
		timeDialog.setTitle(R.string.certificate_time);
		return timeDialog;
	}

	private void add() {
		// Proceeds only when checkTextView accepts both fields; each row's hint text is passed
		// along with its view.
		if (checkTextView(mName, mName.getHint().toString())
				&& checkTextView(mTime, mTime.getHint().toString())) {
			showLoading(getString(R.string.loading));
			mCert.name = mName.getText().toString();
			JSHttp http = new JSHttp();
			http.putToBody("name", mCert.name);
			http.putToBody("getTime", mCert.time);
			http.post("/personalResume/createCert", CertResp.class,
					new PostResponseListener() {
						@Override
						public void onPostResponse(JSHttp http,
								BaseResponse result) {
							// hideLoading runs before the cast, so the spinner is cleared even
							// when the response is not a CertResp; any exception here is caught
							// and ignored.
							try {
								hideLoading();
								CertResp resp = (CertResp) result;
								if (resp.success) {
									Intent data = new Intent();
									data.putExtra("mode", resp.cert);
									// The caller receives the server-returned cert, which carries
									// the id that later modify and delete calls need.
									setResult(101, data);
									finish();

									Intent refreshIntent = new Intent(
											"ACTION_ADD_EDU_CERT");
									refreshIntent.putExtra("mode", resp.cert);
									refreshIntent.putExtra("flag", 0);
									sendBroadcast(refreshIntent);
								}
							} catch (Exception e) {
							}
						}
					});
		}
	}

	/**
	 * Sends the existing id and the current user's uid along with the new values.
	 */
	private void modify() {
		if (checkTextView(mName, mName.getHint().toString())
				&& checkTextView(mTime, mTime.getHint().toString())) {
			mCert.name = mName.getText().toString();
			showLoading(getString(R.string.loading));
			JSHttp http = new JSHttp();
			http.putToBody("id", mCert.id);
			http.putToBody("systemUid", User.getUser().getCurUid());
			http.putToBody("name", mCert.name);
			http.putToBody("getTime", mCert.time);
			http.post("/personalResume/updateCert", SimpleResp.class,
					new PostResponseListener() {
						@Override
						public void onPostResponse(JSHttp http,
								BaseResponse result) {
							try {
								hideLoading();
								SimpleResp resp = (SimpleResp) result;
								if (resp.success) {
									Intent data = new Intent();
									// SimpleResp carries no entry, so the locally updated mCert is
									// returned with result 103.
									data.putExtra("mode", mCert);
									setResult(103, data);
									finish();

									Intent refreshIntent = new Intent(
											"ACTION_ADD_EDU_CERT");
									refreshIntent.putExtra("flag", 1);
									refreshIntent.putExtra("mode", mCert);
									sendBroadcast(refreshIntent);
								}
							} catch (Exception e) {
							}
						}
					});
		}
	}

	/**
	 * 删除请求
	 * */
	final void delete() {
		// Needs no field validation; only the id and uid identify the entry to remove.
		showLoading(getString(R.string.loading));
		JSHttp http = new JSHttp();
		http.putToBody("id", mCert.id);
		http.putToBody("systemUid", User.getUser().getCurUid());
		http.post("/personalResume/deleteCert", SimpleResp.class,
				new PostResponseListener() {
					@Override
					public void onPostResponse(JSHttp http, BaseResponse result) {
						try {
							hideLoading();
							SimpleResp resp = (SimpleResp) result;
							if (resp.success) {
								Intent data = new Intent();
								// Only the id is returned, under "mode_id" rather than "mode".
								data.putExtra("mode_id", mCert.id);
								setResult(102, data);
								finish();

								Intent refreshIntent = new Intent(
										"ACTION_ADD_EDU_CERT");
								refreshIntent.putExtra("flag", 2);
								refreshIntent.putExtra("mode_id", mCert.id);
								sendBroadcast(refreshIntent);
							}
						} catch (Exception e) {
						}
					}
				});
	}

	@Override
	public void onLeftButtonPressed() {
		// With no edits it leaves at once; otherwise the right dialog button confirms discarding
		// and the left one keeps the user on the screen.
		if (!mEditted) {
			onBackPressed();
		} else {
			final CommonDialog dialog = new CommonDialog(this,
					R.style.CommonDialogStyle);
			dialog.show();
			dialog.setMessage(R.string.abort_changes_tip);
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
					onBackPressed();
				}
			});
		}

	}

	@Override
	public void onRightButtonPressed() {
		super.onRightButtonPressed();
		// The action is chosen by comparing the visible label with the localized delete and modify
		// strings; any other label leads to add().
		String str = getTitleBar().getRightTextButton().getText().toString();
		if (str.equals(getString(R.string.delete))) {
			final CommonDialog dialog = new CommonDialog(this,
					R.style.CommonDialogStyle);
			dialog.show();
			dialog.setMessage(R.string.if_sure_delete);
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
					delete();
				}
			});
		} else if (str.equals(getString(R.string.modify))) {
			modify();
		} else {
			add();
		}
	}
}

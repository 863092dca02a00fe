/*
 * Lets the user create, edit or delete one education entry of a resume. onCreate builds four
 * tappable rows through addItemView, which keeps each row's text view in a field, and fills them
 * from a serialized Education passed as the "mode" extra when there is one. School and major are
 * typed in InputForResultActivity and come back through onActivityResult; education level and
 * duration come from wheel dialogs whose callbacks write into the views directly. Any accepted
 * change sets mEditted and, when editing, switches the right title button from delete to modify.
 * That button's label then picks delete, modify or add, and each posts to the server and on
 * success finishes with a result code and an ACTION_ADD_EDU_EXP broadcast.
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
import com.raltator.jobnowchina.model.Education;
import com.raltator.jobnowchina.model.Resp.EducationResp;
import com.raltator.jobnowchina.model.Resp.SimpleResp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.common.InputForResultActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.DurationWheelDialog;
import com.raltator.jobnowchina.ui.widget.InputItemView;
import com.raltator.jobnowchina.ui.widget.WheelDialog;

/**
 * 教育背景
 */
public class AddAducationActivity extends BaseActivity implements OnClickListener {

	private TextView mSchool;
	/**
	 * The entry being edited, or a new empty Education in add mode. The duration callback writes
	 * its start and end times here at once, while the text fields are copied in only when modify
	 * or add runs.
	 */
	Education mEducationMode; // 教育对象

	private TextView mProfessional;

	TextView mEducation;

	TextView mDuration; // 在校时间

	/**
	 * False only when a "mode" extra was passed; it decides whether a change relabels the right
	 * button as modify.
	 */
	boolean isAdd = true;
	/**
	 * Set by every accepted change; while true, the back button asks before leaving.
	 */
	boolean mEditted = false;

	private LinearLayout mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_info_common);
		setTitle(R.string.education_exp);

		mContent = (LinearLayout) findViewById(R.id.content);

		// These calls must run before the "mode" values are shown below, because addItemView is
		// what assigns mSchool, mEducation, mProfessional and mDuration.
		addItemView(R.string.school, R.string.school_hint, true);
		addItemView(R.string.aducation, R.string.aducation_hint, true);
		addItemView(R.string.professional, R.string.professional_hint, true);

		addItemView(R.string.duration, R.string.duration_hint, false);

		mEducationMode = (Education) getIntent().getSerializableExtra("mode");
		if (mEducationMode != null) {
			isAdd = false;
			getTitleBar().setRightButtonText(R.string.delete);
			mSchool.setText(mEducationMode.school);
			mEducation.setText(mEducationMode.education);
			mProfessional.setText(mEducationMode.professional);
			mDuration.setText(mEducationMode.duration);
		} else {
			isAdd = true;
			mEducationMode = new Education();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled input screen leaves the text and mEditted as they were. Request code 1 is
		// the school row and 2 is the major row, matching the codes used in onClick.
		if (resultCode == Activity.RESULT_OK) {

			mEditted = true;
			switch (requestCode) {
			case 1:

				if (!isAdd) {
					getTitleBar().setRightButtonText(R.string.modify);
				}
				mSchool.setText(data.getStringExtra("ed_txt"));

				break;
			case 2:
				if (!isAdd) {
					getTitleBar().setRightButtonText(R.string.modify);
				}
				mProfessional.setText(data.getStringExtra("ed_txt"));
				break;

			}

		}
	}

	public void onClick(View v) {
		switch (v.getId()) {

		// The case labels are string resource ids because addItemView uses each row's title id as
		// its view id.
		case R.string.school:

			Intent intent = new Intent(this, InputForResultActivity.class);
			intent.putExtra("title", getString(R.string.school));
			intent.putExtra("wordsType", 0);
			intent.putExtra("limitNum", 30);
			// Passes the current text so the input screen opens with it, and the text returned
			// under "ed_txt" replaces it.
			intent.putExtra("hastxt", mSchool.getText().toString());
			startActivityForResult(intent, 1);

			break;
		case R.string.aducation:

			InputItemView iiv = (InputItemView) v;
			// showEducationDialog first selects its own default; the row's current value then
			// overrides it when the row is not empty.
			WheelDialog wheelDialog = showEducationDialog();
			String name1 = iiv.getmName();
			if (!TextUtils.isEmpty(name1)) {
				wheelDialog.selectText(name1);
			}

			break;
		case R.string.professional:

			Intent intent1 = new Intent(this, InputForResultActivity.class);
			intent1.putExtra("title", getString(R.string.professional));
			intent1.putExtra("wordsType", 0);
			intent1.putExtra("limitNum", 30);
			intent1.putExtra("hastxt", mProfessional.getText().toString());
			startActivityForResult(intent1, 2);
			break;
		case R.string.duration:

			InputItemView iiv1 = (InputItemView) v;
			DurationWheelDialog durationWheelDialog = showDurationDialog();
			String name = iiv1.getmName();
			// With no value yet, a built-in range is parsed instead so the wheels open on a
			// sensible selection.
			if (TextUtils.isEmpty(name))
				name = "2010-09至2014-06";
			if (!TextUtils.isEmpty(name)) {
				// Spaces are removed before splitting on the separator, so arr[0] is the start and
				// arr[1] the end. When the text holds the "now" string, the end is passed as that
				// string; otherwise exactly two parts are needed, and anything else leaves the
				// dialog's own selection.
				name = name.replace(" ", "");
				String[] arr = name.split("至");
				if (name.contains(getString(R.string.now))) {
					durationWheelDialog.selectDates(arr[0], getString(R.string.now));
				} else if (arr.length == 2) {
					durationWheelDialog.selectDates(arr[0], arr[1]);
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Every title other than the first three is treated as the duration row. The boolean is
	 * forwarded to setLineShowOrDidden; the duration row is the only call that passes false.
	 */
	private void addItemView(int title, int hint, boolean lineShowOrDidden) {

		InputItemView iv = new InputItemView(this);
		iv.setNameHint(hint);
		iv.setTitle(title);
		iv.setNameColorAndGraviry(3);
		iv.setLineShowOrDidden(lineShowOrDidden);
		iv.setOnClickListener(this);
		iv.setId(title);
		if (title == R.string.school) {
			mSchool = iv.getNameTextView();
		} else if (title == R.string.aducation) {
			mEducation = iv.getNameTextView();
		} else if (title == R.string.professional) {
			mProfessional = iv.getNameTextView();
		} else {
			mDuration = iv.getNameTextView();
		}
		mContent.addView(iv);
	}

	private DurationWheelDialog showDurationDialog() {
		DurationWheelDialog mWheelDialog = new DurationWheelDialog(this, R.style.DialogAnimation);
		mWheelDialog.setSelectedEndCallBack(new DurationWheelDialog.SelectedEndCallBack() {
			// Only the start and end times reach the server, so they are stored on the model here;
			// the text is kept so it can be shown and passed back.
			public void selectedEnd(String selectedText, long selectedStartT, long selectedEndT) {
				if (!isAdd) {
					getTitleBar().setRightButtonText(R.string.modify);
				}
				mEditted = true;
				mDuration.setText(selectedText);
				mEducationMode.duration = selectedText;
				mEducationMode.startTime = selectedStartT;
				mEducationMode.endTime = selectedEndT;
			}
		});

		mWheelDialog.show();
		mWheelDialog.setTitle(R.string.duration);
		return mWheelDialog;
	}

	private WheelDialog showEducationDialog() {
		String[] data = getResources().getStringArray(R.array.education);
		WheelDialog mWheelDialog = new WheelDialog(this, R.style.DialogAnimation, data);

		mWheelDialog.setSelectedEndCallBack(new WheelDialog.SelectedEndCallBack() {
			// Only the view is updated here; modify and add copy its text into the model when they
			// submit.
			public void selectedEnd(String selectedText, int selectedIndex) {
				if (!isAdd) {
					getTitleBar().setRightButtonText(R.string.modify);
				}
				mEditted = true;
				mEducation.setText(selectedText);
			}
		});

		mWheelDialog.show();
		mWheelDialog.selectText("本科");
		mWheelDialog.setTitle(R.string.aducation);

		return mWheelDialog;
	}

	@Override
	public void onLeftButtonPressed() {
		// With unsaved changes, a dialog asks first: its left button keeps the screen open and its
		// right button discards the changes and goes back.
		if (mEditted) {
			final CommonDialog dialog = new CommonDialog(this, R.style.CommonDialogStyle);
			dialog.show();
			dialog.setMessage(R.string.abort_changes_tip);
			dialog.setLeft_Ocl(new OnClickListener() {

				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.setRight_Ocl(new OnClickListener() {

				public void onClick(View v) {
					dialog.dismiss();
					onBackPressed();
				}
			});
		} else {
			onBackPressed();
		}
	}

	@Override
	public void onRightButtonPressed() {
		super.onRightButtonPressed();
		// The label itself picks the action. An untouched existing entry shows delete, an edited
		// one shows modify, and any other label, as in add mode, saves a new entry.
		String title = getTitleBar().getRightTextButton().getText().toString();
		if (title.equals(getString(R.string.delete))) {
			final CommonDialog dialog = new CommonDialog(this, R.style.CommonDialogStyle);
			dialog.show();
			dialog.setMessage(R.string.if_sure_delete);
			dialog.setLeft_Ocl(new OnClickListener() {

				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.setRight_Ocl(new OnClickListener() {

				public void onClick(View v) {
					dialog.dismiss();
					delete();
				}
			});
		} else if (title.equals(getString(R.string.modify))) {
			modify();
		} else {
			add();
		}; // 添加保存

	}

	/**
	 * Posts the entry id and the current user's uid. On success it returns result code 102 with
	 * "mode_id", finishes, and broadcasts flag 2 with the same id. On a failed response it only
	 * hides the loading view, and any exception in the callback is caught and ignored.
	 */
	final void delete() {
		showLoading(getString(R.string.loading));
		JSHttp jHttp = new JSHttp();
		jHttp.putToBody("id", mEducationMode.id);
		jHttp.putToBody("systemUid", User.getUser().getCurUid());
		jHttp.post("/personalResume/deleteEducationBackgroud", SimpleResp.class, new PostResponseListener() {

			@Override
			public void onPostResponse(JSHttp jHttper, BaseResponse baseResponse) {
				try {
					hideLoading();
					SimpleResp jsResp4 = (SimpleResp) baseResponse;
					if (jsResp4.success) {
						Intent inte = new Intent();
						inte.putExtra("mode_id", mEducationMode.id);
						setResult(102, inte);
						finish();
						Intent intEdu = new Intent("ACTION_ADD_EDU_EXP");
						intEdu.putExtra("flag", 2);
						intEdu.putExtra("mode_id", mEducationMode.id);
						sendBroadcast(intEdu);
					}

				} catch (Exception e) {
				}
			}
		});
	}

	private void modify() {
		// School, education level and duration are each passed with their hint to checkTextView,
		// and the request is sent only when all three calls return true; the major is not checked.
		if (checkTextView(mSchool, mSchool.getHint().toString()) && checkTextView(mEducation, mEducation.getHint().toString()) && checkTextView(mDuration, mDuration.getHint().toString())) {

			showLoading(getString(R.string.loading));
			mEducationMode.school = mSchool.getText().toString();
			mEducationMode.professional = mProfessional.getText().toString();
			mEducationMode.education = mEducation.getText().toString();
			JSHttp http = new JSHttp();
			http.putToBody("id", mEducationMode.id);
			http.putToBody("systemUid", User.getUser().getCurUid());
			http.putToBody("schoolName", mEducationMode.school);
			http.putToBody("professional", mEducationMode.professional);
			http.putToBody("education", mEducationMode.education);
			// The times come from the duration callback, or from the "mode" extra when the
			// duration was never changed.
			http.putToBody("startTime", mEducationMode.startTime);
			http.putToBody("endTime", mEducationMode.endTime);
			http.post("/personalResume/updateEducationBackgroud", SimpleResp.class, new PostResponseListener() {

				@Override
				public void onPostResponse(JSHttp jHttp, BaseResponse baseResponse) {
					try {
						hideLoading();
						SimpleResp jsResp = (SimpleResp) baseResponse;
						if (jsResp.success) {
							Intent inte = new Intent();
							inte.putExtra("mode", mEducationMode);
							// Result code 103 and broadcast flag 1 carry the updated local model
							// back to the caller.
							setResult(103, inte);
							finish();
							Intent intEdu = new Intent("ACTION_ADD_EDU_EXP");
							intEdu.putExtra("flag", 1);
							intEdu.putExtra("mode", mEducationMode);
							sendBroadcast(intEdu);
						}

					} catch (Exception e) {
					}
				}

			});

		}
	}

	private void add() {
		if (checkTextView(mSchool, mSchool.getHint().toString()) && checkTextView(mEducation, mEducation.getHint().toString()) && checkTextView(mDuration, mDuration.getHint().toString())) {
			showLoading(getString(R.string.loading));
			mEducationMode.school = mSchool.getText().toString();
			mEducationMode.professional = mProfessional.getText().toString();
			mEducationMode.education = mEducation.getText().toString();

			JSHttp http = new JSHttp();
			// Unlike modify and delete, the body carries no id or systemUid.
			http.putToBody("schoolName", mEducationMode.school);
			http.putToBody("professional", mEducationMode.professional);
			http.putToBody("education", mEducationMode.education);
			http.putToBody("startTime", mEducationMode.startTime);
			http.putToBody("endTime", mEducationMode.endTime);
			http.post("/personalResume/createEducationBackgroud", EducationResp.class, new PostResponseListener() {

				@Override
				public void onPostResponse(JSHttp jHttp, BaseResponse baseResponse) {
					try {
						hideLoading();
						EducationResp jsResp3 = (EducationResp) baseResponse;
						if (jsResp3.success) {
							Intent inte = new Intent();
							// The Education returned by the server in EducationResp is passed back
							// with result code 101 and broadcast flag 0, not the local
							// mEducationMode.
							inte.putExtra("mode", jsResp3.education);
							setResult(101, inte);
							finish();
							Intent intEdu = new Intent("ACTION_ADD_EDU_EXP");
							intEdu.putExtra("flag", 0);
							intEdu.putExtra("mode", jsResp3.education);
							sendBroadcast(intEdu);
						}

					} catch (Exception e) {
					}
				}
			});

		}

	}

}

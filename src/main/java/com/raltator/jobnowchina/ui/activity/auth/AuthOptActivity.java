/*
 * Collects enterprise authentication details through tappable rows and posts them, together with
 * the image URL received from the launching screen, to "/enterprise/authentication/modify". The
 * email, name, address, registration number, legal-person name and ID rows each open
 * InputForResultActivity under a request code from 1100 to 1105. onActivityResult maps that code
 * back to the row that should receive the text. The company type row uses a wheel dialog instead.
 * A successful post marks the saved user as "CREATED" and opens AuthStatusActivity under code 903;
 * when that returns OK, this screen also finishes with RESULT_OK.
 */
package com.raltator.jobnowchina.ui.activity.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.common.InputForResultActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.InputItemView;
import com.raltator.jobnowchina.ui.widget.WheelDialog;
import com.raltator.jobnowchina.ui.widget.WheelDialog.SelectedEndCallBack;
import com.raltator.jobnowchina.util.Logger;

public class AuthOptActivity extends BaseActivity implements OnClickListener {
	static final String TAG = AuthOptActivity.class.getSimpleName();
	/**
	 * Taken from the launching intent's "ImgUrl" extra in onCreate, or left empty if that extra is
	 * absent; sent as the "image" body field.
	 */
	private String ImgUrl = "";
	private InputItemView mOptName;
	private InputItemView mOptAddr;
	private InputItemView mOptRegNo;
	/**
	 * Filled only by the wheel dialog in showOptTypeDialog, never by InputForResultActivity.
	 */
	InputItemView mOptType;
	private InputItemView mEmialView;
	private InputItemView mOptCardName;
	private InputItemView mOptIdenti;

	/**
	 * Checks the fields in a fixed order (email, name, address, registration number, type, legal
	 * person, ID number) and stops at the first empty one, so one tap shows at most one toast.
	 * Nothing is sent until all seven rows hold text.
	 */
	final void DataSubmit() {
		String email = mEmialView.getmName();
		if (TextUtils.isEmpty(email)) {
			toast("请填写认证邮箱!");
			return;
		}
		String opname = mOptName.getmName();
		if (TextUtils.isEmpty(opname)) {
			toast("请填写公司名称!");
			return;
		}
		String opaddr = mOptAddr.getmName();
		if (TextUtils.isEmpty(opaddr)) {
			toast("请填写公司地址!");
			return;
		}
		String opregno = mOptRegNo.getmName();
		if (TextUtils.isEmpty(opregno)) {
			toast("请填写注册号!");
			return;
		}
		String optype = mOptType.getmName();
		if (TextUtils.isEmpty(optype)) {
			toast("请选择企业类型!");
			return;
		}
		String man = mOptCardName.getmName();
		if (TextUtils.isEmpty(man)) {
			toast("请填写法人姓名!");
			return;
		}
		String num = mOptIdenti.getmName();
		if (TextUtils.isEmpty(num)) {
			toast("请填写身份证号码!");
			return;
		}
		// The loading indicator is hidden again inside the callback on both success and failure.
		showLoading(getString(R.string.loading));
		JSHttp params = new JSHttp();
		params.putToBody("name", opname);
		params.putToBody("email", email);
		params.putToBody("address", opaddr);
		params.putToBody("businessType", optype);
		params.putToBody("enterpriseNumber", opregno);
		params.putToBody("image", ImgUrl);
		// "reason" is always sent as an empty string from this screen.
		params.putToBody("reason", "");
		params.putToBody("enterpriseCorporation", man);
		params.putToBody("enterpriseIDNumber", num);
		params.post("/enterprise/authentication/modify",
				Resp.SimpleResp.class, new PostResponseListener() {
					@Override
					public void onPostResponse(JSHttp client,
							BaseResponse response) {
						hideLoading();
						if (response.success) {
							Intent intent = new Intent();
							intent.setClass(AuthOptActivity.this,
									AuthStatusActivity.class);
							// Code 903 is matched in onActivityResult, so an OK result from the
							// status screen closes this screen as well.
							startActivityForResult(intent, 903);
							// The local user's status is updated only after the server reports
							// success; failures just show the server message.
							User user = User.getUser();
							user.hasAuthorized = "CREATED";
							user.save();
						} else {
							toast(response.msg);
						}
					}
				});
	}

	/**
	 * Every row gets style 3 and a hint, and all rows share this activity as click listener, so
	 * onClick must tell them apart by view id. The left title button is hidden, so only the Back
	 * key, handled in onKeyDown, leaves without submitting.
	 */
	private void initView() {
		mEmialView = (InputItemView) findViewById(R.id.auth_opt_item_email);
		mEmialView.setNameColorAndGraviry(3);
		mEmialView.setNameHint("点击填写邮箱");
		mOptName = (InputItemView) findViewById(R.id.auth_opt_item_opname);
		mOptName.setNameColorAndGraviry(3);
		mOptName.setNameHint("点击填写公司名称");
		mOptAddr = (InputItemView) findViewById(R.id.auth_opt_item_opaddr);
		mOptAddr.setNameColorAndGraviry(3);
		mOptAddr.setNameHint("点击填写公司地址");
		mOptRegNo = (InputItemView) findViewById(R.id.auth_opt_item_opregno);
		mOptRegNo.setNameColorAndGraviry(3);
		mOptRegNo.setNameHint("点击填写注册号");
		mOptType = (InputItemView) findViewById(R.id.auth_opt_item_optype);
		mOptType.setNameColorAndGraviry(3);
		mOptType.setNameHint("点击选择公司类型");
		mOptCardName = (InputItemView) findViewById(R.id.inputview_item_name);
		mOptCardName.setNameColorAndGraviry(3);
		mOptCardName.setNameHint("点击输入法人姓名");
		mOptIdenti = (InputItemView) findViewById(R.id.inputview_item_idno);
		mOptIdenti.setNameColorAndGraviry(3);
		mOptIdenti.setNameHint("点击输入18位身份证号");

		mEmialView.setTitle(R.string.auth_opt_item_email);
		mEmialView.setLineShowOrDidden(false);
		mOptName.setTitle(R.string.auth_opt_item_opname);
		mOptAddr.setTitle(R.string.auth_opt_item_opaddr);
		mOptRegNo.setTitle(R.string.auth_opt_item_opregno);
		mOptType.setTitle(R.string.auth_opt_item_optype);
		mOptCardName.setTitle(getString(R.string.card_identid1));
		mOptIdenti.setTitle(getString(R.string.card_identid));
		mOptType.setLineShowOrDidden(false);
		mEmialView.setOnClickListener(this);
		mOptName.setOnClickListener(this);
		mOptAddr.setOnClickListener(this);
		mOptRegNo.setOnClickListener(this);
		mOptType.setOnClickListener(this);
		mOptCardName.setOnClickListener(this);
		mOptIdenti.setOnClickListener(this);

		setTitle(getString(R.string.auth_info_title));
		getTitleBar().getLeftButton().setVisibility(View.GONE);
		getTitleBar().getRightTextButton().setVisibility(View.VISIBLE);
		getTitleBar().getRightTextButton().setText("确定");
		getTitleBar().getRightTextButton().setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						DataSubmit();
					}
				});
	}

	/**
	 * Offers four company types from string resources. Only the selected text is stored in
	 * mOptType; the index is ignored, so the text itself is what gets submitted as "businessType".
	 */
	private void showOptTypeDialog() {
		String[] datas = new String[] { getString(R.string.opt_type_item1),
				getString(R.string.opt_type_item2),
				getString(R.string.opt_type_item3),
				getString(R.string.opt_type_item4) };
		final WheelDialog dialog = new WheelDialog(this,
				R.style.DialogAnimation, datas, "公司类型");
		dialog.setSelectedEndCallBack(new SelectedEndCallBack() {

			@Override
			public void selectedEnd(String result, int index) {
				mOptType.setName(result);
			}
		});
		dialog.show();
		dialog.setTitle("公司类型");
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so cancelling an input screen leaves the row
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 903) {
				setResult(RESULT_OK);
				finish();
			} else {
				Logger.debug(TAG, "requestCode-->" + requestCode
						+ "   resultCode-->" + resultCode);
				// Expects the input screen to return its text under "ed_txt"; an empty value
				// leaves the row as it was.
				Bundle b = data.getExtras();
				String txt = b.getString("ed_txt");
				if (TextUtils.isEmpty(txt))
					return;
				// These codes must match the ones assigned in onClick; an unknown code is dropped
				// silently.
				switch (requestCode) {
				case 1100:
					mEmialView.setName(txt);
					break;
				case 1101:
					mOptName.setName(txt);
					break;
				case 1102:
					mOptAddr.setName(txt);
					break;
				case 1103:
					mOptRegNo.setName(txt);
					break;
				case 1104:
					mOptCardName.setName(txt);
					break;
				case 1105:
					mOptIdenti.setName(txt);
					break;
				}
			}
		}
	}

	/**
	 * Builds the extras for InputForResultActivity from the tapped row. For example, tapping the
	 * company name row sends limitNum 20, wordsType 0, pattern -1 and request code 1101, with
	 * "hastxt" holding the row's current text.
	 */
	@Override
	public void onClick(View v) {
		String title = "";
		String hastxt = "";
		int limitNum = 0;
		int requestCode = 0;
		int result = 0;
		String hint = "";
		// Stays -1 unless a case sets it; only the email, registration number and ID rows do.
		int pattern = -1;
		switch (v.getId()) {
		case R.id.auth_opt_item_email:
			limitNum = 0;
			title = "认证邮箱";
			hint = "请输入邮箱号";
			requestCode = 1100;
			hastxt = mEmialView.getmName();
			result = 0;
			pattern = 1;
			break;
		case R.id.auth_opt_item_opname:
			limitNum = 20;
			title = "公司名称";
			hint = "请输入公司名称";
			requestCode = 1101;
			hastxt = mOptName.getmName();
			result = 0;
			break;
		case R.id.auth_opt_item_opaddr:
			limitNum = 60;
			title = "公司地址";
			requestCode = 1102;
			hastxt = mOptAddr.getmName();
			result = 2;
			hint = "请输入公司地址";
			break;
		case R.id.auth_opt_item_opregno:
			limitNum = 15;
			title = "注册号";
			requestCode = 1103;
			hastxt = mOptRegNo.getmName();
			result = 1;
			hint = "请输入注册号";
			pattern = 3;
			break;
		case R.id.auth_opt_item_optype:
			// Returns early so the type row never launches the text input screen.
			showOptTypeDialog();
			return;
		case R.id.inputview_item_name:
			limitNum = 10;
			title = "姓名";
			hint = "请输入姓名";
			requestCode = 1104;
			hastxt = mOptCardName.getmName();
			result = 2;
			break;
		case R.id.inputview_item_idno:
			limitNum = 18;
			title = "身份证号码";
			hint = "请输入身份证号码";
			requestCode = 1105;
			hastxt = mOptIdenti.getmName();
			// The ID row leaves wordsType at its default 0 and sets pattern 2.
			pattern = 2;
			break;
		}
		Intent intent = new Intent();
		intent.setClass(this, InputForResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("limitNum", limitNum);
		bundle.putString("title", title);
		bundle.putString("edhint", hint);
		bundle.putInt("wordsType", result);
		bundle.putInt("pattern", pattern);
		bundle.putString("hastxt", hastxt);
		intent.putExtras(bundle);
		// The request code chosen above is how onActivityResult routes the returned text back to
		// this row.
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_opt);
		// getExtras() is dereferenced directly, so the launching intent must carry an extras
		// bundle, as AuthOptUploadActivity's always does.
		if (getIntent().getExtras().containsKey("ImgUrl"))
			ImgUrl = getIntent().getExtras().getString("ImgUrl");
		else
			ImgUrl = "";
		initView();
	}

	// Back key asks for confirmation before leaving
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the screen stays open until the dialog's right
		// button is pressed. That button sets RESULT_OK, the same result as a completed
		// submission, so the upload screen that launched this one also closes.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			final CommonDialog dialog = new CommonDialog(this,
					R.style.CommonDialogStyle);
			dialog.show();
			dialog.setMessage(R.string.auth_tips_message);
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
					setResult(RESULT_OK);
					finish();
				}
			});
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}

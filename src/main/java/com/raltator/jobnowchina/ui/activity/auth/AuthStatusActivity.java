/*
 * Shows a user's verification state, either as a summary card for a passed verification or as a
 * timeline of history entries from a log endpoint. The sign extra decides the path. With no sign,
 * onAttachedToWindow loads only the history, and back or the right confirm button finishes with
 * RESULT_OK. With a sign, verify first fetches the current record and shows the card if it has
 * passed; otherwise it falls back to the history. Person and enterprise users use separate
 * endpoints and response types, chosen by User.isPerson. A failed latest entry reveals a button to
 * AuthIntroActivity, and any OK result from it finishes this screen.
 */
package com.raltator.jobnowchina.ui.activity.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.AuthStatusModel;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.model.AuthStatus;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.util.CommonUtils;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.util.Logger;

import java.util.List;

public class AuthStatusActivity extends BaseActivity {
	/**
	 * History entries from the log request, rendered in list order by fillData.
	 */
	List<AuthStatusModel> models = null;
	/**
	 * Current verification record, set by verify and read by fillSuc.
	 */
	AuthStatusModel auth;
	private LinearLayout ll_container;
	private LinearLayout ll_child;
	private Button submitBtn;
	// 标识,默认为-1
	private int sign = -1;
	
	/**
	 * Only sets the result, so callers finish afterwards. AuthPersonActivity finishes itself when
	 * it gets this OK result for request 901.
	 */
	final void back(){
		setResult(RESULT_OK);
	}
	
	/**
	 * Replaces everything in ll_container with one summary card; nothing is shown while auth is
	 * null.
	 */
	final void fillSuc(){
		ll_container.removeAllViews();
		if(auth != null){
			View view = LayoutInflater.from(this).inflate(R.layout.view_auth_suc, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_name_txt = (TextView) view.findViewById(R.id.tv_name_txt);
			TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
			TextView tv_no_txt = (TextView) view.findViewById(R.id.tv_no_txt);
			String nameT = "";
			String NoT = "";
			if(User.getUser().isPerson()){//个人认证
				String name = auth.getName();
				// Masks the name by replacing its first character with an asterisk, so ABC shows
				// as *BC and an empty name as a single asterisk.
				tv_name_txt.setText(TextUtils.isEmpty(name)?"*":"*"+name.substring(1, name.length()));
				nameT = "真实姓名";
				NoT = "身份证号";
			}else{
				// Enterprise cards reveal two extra rows for the corporation and its ID number,
				// and relabel the main rows as company name and enterprise number.
				RelativeLayout rl_identi_name = (RelativeLayout) view.findViewById(R.id.rl_identi_name);
				RelativeLayout rl_identi_no = (RelativeLayout) view.findViewById(R.id.rl_identi_no);
				rl_identi_name.setVisibility(View.VISIBLE);
				rl_identi_no.setVisibility(View.VISIBLE);
				TextView identiName = (TextView) view.findViewById(R.id.tv_identi_name_txt);
				identiName.setText(auth.getEnterpriseCorporationStr());
				TextView identiNo = (TextView) view.findViewById(R.id.tv_identi_no_txt);
				identiNo.setText(auth.getEnterpriseIDNumberStr());
				tv_name_txt.setText(auth.getName());
				nameT = "公司名称";
				NoT = "企业号";
			}
			tv_name.setText(nameT);
			// The code field fills the second row for both kinds of user.
			String text = auth.getCode();
			Logger.debug("", "DentiNo = "+text);
			tv_no.setText(NoT);
			tv_no_txt.setText(text);
			ll_container.addView(view);
		}
	}
	
	/**
	 * Maps the server status string to its display label; unknown values give an empty label, and
	 * status must be non-null.
	 */
	private String getStatus(String status) {
		if (status.equals("CREATED")) {
			return "提交审核";
		} else if (status.equals("SUCCESS")) {
			return "认证通过";
		} else if (status.equals("FAILD")) {
			return "审核失败";
		} else if (status.equals("PENDING")) {
			return "审核中";
		}

		return "";
	}

	private void initView() {
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		ll_child = (LinearLayout) findViewById(R.id.ll_child);
		submitBtn = (Button) findViewById(R.id.btn_submit);
		// fillData makes this visible only when the latest entry failed. The result of request 301
		// goes to onActivityResult, which finishes this screen on any OK result.
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AuthStatusActivity.this,
						AuthIntroActivity.class);
				startActivityForResult(intent, 301);
			}
		});
	}
	
	/**
	 * 获取认证历史
	 */
	final void loadData() {
		JSHttp http = new JSHttp();
		User user = User.getUser();
		String url = "/person/authentication/log";
		// Enterprise users read their history from a separate endpoint. The callback hides loading
		// whether or not verify showed it, then renders the list.
		if(!user.isPerson()){
			url = "/enterprise/authentication/log";
		}
		http.post(url,
				Resp.AuthStatusResp.class, new PostResponseListener() {
					@Override
					public void onPostResponse(JSHttp http, BaseResponse resp) {
						hideLoading();
						if (resp.success) {
							Resp.AuthStatusResp resp2 = (Resp.AuthStatusResp) resp;
							models = resp2.model;
							fillData();
						} else {
							toast(resp.msg);
						}
					}
				});
	}
	
	/**
	 * 获取认证状态
	 * 已认证的,直接显示,其他则通过认证历史来获取状态
	 */
	private void verify(){
		// Loading stays up across a chained loadData call, because here only the passed and error
		// branches hide it; otherwise loadData's callback does.
		showLoading();
		JSHttp http = new JSHttp();
		if(User.getUser().isPerson()){//个人
			http.post("/person/authentication/get",
					Resp.AuthPersonResp.class, new PostResponseListener() {
						@Override
						public void onPostResponse(JSHttp http, BaseResponse resp) {
							if (resp.success) {
								Resp.AuthPersonResp resp2 = (Resp.AuthPersonResp) resp;
								auth = resp2.model;
								// Only PASSED shows the summary card; every other status falls
								// back to the history timeline.
								if(auth.getAuthStatus() == AuthStatus.PASSED){//已认证
									hideLoading();
									//填充认证成功条目
									fillSuc();
								}else{
									loadData();
								}
							} else {
								hideLoading();
								toast(resp.msg);
							}
						}
					});
		}else{
			http.post("/enterprise/authentication/get",
					Resp.AuthEPResp.class, new PostResponseListener() {
						@Override
						public void onPostResponse(JSHttp http, BaseResponse resp) {
							if (resp.success) {
								Resp.AuthEPResp resp2 = (Resp.AuthEPResp) resp;
								auth = resp2.model;
								if(auth.getAuthStatus() == AuthStatus.PASSED){//已认证
									hideLoading();
									//填充认证成功条目
									fillSuc();
								}else{
									loadData();
								}
							} else {
								hideLoading();
								toast(resp.msg);
							}
						}
					});
		}
	}

	void fillData() {
		// A missing or empty list leaves the container untouched, so the resubmit button stays as
		// it was.
		if (models == null || models.size() == 0) {
			return;
		}
		final int listCount = models.size();
		for (int i = 0; i < listCount; i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.adapter_auth_status, null);
			TextView txt_auth_status_name = (TextView) view
					.findViewById(R.id.txt_auth_status_name);
			TextView txt_auth_status_datetime = (TextView) view
					.findViewById(R.id.txt_auth_status_datetime);
			TextView txt_auth_status_reason = (TextView) view
					.findViewById(R.id.txt_auth_status_reason);
			ImageView img_auth_status = (ImageView) view
					.findViewById(R.id.img_auth_status);
			
			View view_line_top = view.findViewById(R.id.view_line_top);
			View view_line_bt = view.findViewById(R.id.view_line_bt);
			
			AuthStatusModel model = models.get(i);
			// The first row drops its top connector line and the last row hides its bottom one, so
			// lines only join neighbouring entries.
			if (i == 0) {
				view_line_top.setVisibility(View.GONE);
			}
			if (i == listCount - 1){
				view_line_bt.setVisibility(View.INVISIBLE);
				// Only the last entry decides whether the resubmit button shows and whether its
				// row gets the failure icon; the status must equal FAILD as spelled here.
				if(model.getStatus().equals("FAILD")){
					submitBtn.setVisibility(View.VISIBLE);
					img_auth_status.setBackgroundResource(R.drawable.icon_point_fail);
				}
			}

			txt_auth_status_name.setText(getStatus(model.getStatus()));
			// A zero datetime leaves the time text unset; an empty reason leaves the reason view
			// as inflated.
			if (model.getDatetime() != 0) {
				txt_auth_status_datetime.setText(DisplayUtils.formatDate(
						model.getDatetime(), "yyyy-MM-dd HH:mm"));
			}
			if (!TextUtils.isEmpty(model.getReason())) {
				txt_auth_status_reason.setText(model.getReason());
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// Rows after the first overlap the previous one by 2 dp through a negative top margin,
			// so their connector lines meet.
			if (i != 0) {
				params.topMargin = CommonUtils.dpToPx(-2.0F);
			}

			ll_child.addView(view, params);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result, whatever the request code, closes this screen too.
		if(resultCode == RESULT_OK){
			finish();
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Loading starts when the window is attached rather than in onCreate. With sign -1 only
		// history is requested; otherwise the current record is checked first.
		if(sign == -1){
			loadData();
		}else{
			verify();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_status);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A present sign key is read as given; an absent key or bundle keeps -1.
			sign = bundle.containsKey("sign") ? bundle.getInt("sign"): -1;
		}
		initView();
		setTitle("认证状态");
		// Without a sign the left button is hidden, so only the confirm button or back can leave,
		// and both report RESULT_OK.
		if(sign == -1){
			getTitleBar().getLeftButton().setVisibility(View.GONE);
			getTitleBar().getRightTextButton().setVisibility(View.VISIBLE);
			getTitleBar().getRightTextButton().setText("确定");
	    	getTitleBar().getRightTextButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
					finish();
				}
			});
		}
		final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		final LinearLayout childAt = (LinearLayout) scrollView.getChildAt(0);
		childAt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Scrolls to the bottom when the content is more than 100 px taller than the
				// scroll view: content 1500 and viewport 1200 give dh 300 and scrollTo(0, 300).
				// The listener is never removed, so every layout pass repeats this.
				final int dh = childAt.getMeasuredHeight() - scrollView.getMeasuredHeight();
				if(dh > 100){//留100的误差,以判断是否高出
					scrollView.scrollTo(0, dh);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted only when sign is -1, reporting RESULT_OK; in every other case
		// default back handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN && sign == -1) {
			back();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}

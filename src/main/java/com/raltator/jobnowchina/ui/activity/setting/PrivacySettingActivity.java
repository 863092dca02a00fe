/*
 * Shows three privacy switches (company, friends, strangers) for either the resume or the
 * job-experience section and sends each toggle to the server. onCreate picks the layout from the
 * type extra, requests the current preferences and then fills the switches. onSwitchClick later
 * sends one changed flag at a time, under a key chosen by that same type. The type field is the
 * state both methods share.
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

/**
 * 用户隐私设置类
 * 
 * 主要功能描述： 1、一般用户可以公开，对企业公开，对陌生人查看。
 * 
 */
public class PrivacySettingActivity extends BaseActivity {

	/**
	 * 简历隐私
	 */
	public final static int TYPE_RESUME = 1;
	/**
	 * 工作隐私
	 */
	public final static int TYPE_JOB_EXP = 2;

	/**
	 * Chooses both the layout and the request keys, and is read again on every switch click.
	 */
	int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to TYPE_RESUME when the launching intent carries no type extra.
		type = getIntent().getIntExtra("type", TYPE_RESUME);
		if (type == TYPE_RESUME) {
			setContentView(R.layout.activity_privacy_setting);
			new JSHttp(this).post("/user/getUserPreference",
					Resp.SysSettingsResp.class, new PostResponseListener() {

						@Override
						public void onPostResponse(JSHttp http,
								BaseResponse baseRes) {
							// The reply object is not read: the switches take whatever
							// SysSetting.getSetting() holds when the callback runs, and they are
							// set even when the request did not succeed.
							SysSetting setting = SysSetting.getSetting();
							((Switcher) findViewById(R.id.sw_company))
									.setOn(setting.resumeAllowsCompnay);
							((Switcher) findViewById(R.id.sw_friends))
									.setOn(setting.resumeAllowsFriends);
							((Switcher) findViewById(R.id.sw_strangers))
									.setOn(setting.resumeAllowsStrangers);
						}
					});
		} else if (type == TYPE_JOB_EXP) {
			setContentView(R.layout.activity_privacy_jobexp_setting);

			new JSHttp(this).post("/user/getUserPreference",
					Resp.SysSettingsResp.class, new PostResponseListener() {

						@Override
						public void onPostResponse(JSHttp http,
								BaseResponse baseRes) {
							// Works like the resume branch, but reads the job-experience flags
							// into the same three switch ids.
							SysSetting setting = SysSetting.getSetting();
							((Switcher) findViewById(R.id.sw_company))
									.setOn(setting.jobAllowsCompnay);
							((Switcher) findViewById(R.id.sw_friends))
									.setOn(setting.jobAllowsFriends);
							((Switcher) findViewById(R.id.sw_strangers))
									.setOn(setting.jobAllowsStrangers);
						}
					});
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onSwitchClick(View v) {
		final Switcher sw = (Switcher) v;
		// Captured before the request so that the callback can restore this exact state if the
		// server refuses the change.
		final boolean on = sw.getOn();
		JSHttp h = new JSHttp(this);
		if (type == TYPE_RESUME) {
			// Each click sends only the flag of the clicked switch, as 1 for on and 0 for off; for
			// example, turning off the strangers switch on the resume page sends
			// accessResumeAnonymous=0.
			switch (v.getId()) {
			case R.id.sw_company:
				h.putToBody("accessResumeEnterprise",
						sw.getOn() ? Integer.valueOf(1) : Integer.valueOf(0));
				break;
			case R.id.sw_friends:
				h.putToBody("accessResumeFriend",
						sw.getOn() ? Integer.valueOf(1) : Integer.valueOf(0));
				break;
			case R.id.sw_strangers:
				h.putToBody("accessResumeAnonymous",
						sw.getOn() ? Integer.valueOf(1) : Integer.valueOf(0));
				break;

			}

		} else if (type == TYPE_JOB_EXP) {
			switch (v.getId()) {
			case R.id.sw_company:
				h.putToBody("accessJobEnterprise",
						sw.getOn() ? Integer.valueOf(1) : Integer.valueOf(0));
				break;
			case R.id.sw_friends:
				h.putToBody("accessJobFriend",
						sw.getOn() ? Integer.valueOf(1) : Integer.valueOf(0));
				break;
			case R.id.sw_strangers:
				h.putToBody("accessJobAnonymous",
						sw.getOn() ? Integer.valueOf(1) : Integer.valueOf(0));
				break;

			}

		}
		// A refused or failed change turns the switch back and shows the server's message.
		h.post("/user/modifyUserPreference", Resp.SimpleResp.class,
				new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp http,
							BaseResponse baseRes) {
						if (!baseRes.success) {
							sw.setOn(!on);
							toast(baseRes.msg);
						}
					}
				});
	}
}

/*
 * Lists score tasks as ScoreInfo items, each showing a title, the points awarded, and either a
 * coloured status label or an action button. The button's ScoreActionClickListener calls navigate
 * with the task's action code. navigate picks a target screen from that code and the current
 * User's role and auth status, then starts it. Person codes and enterprise codes are checked
 * separately and must match exactly.
 */
package com.raltator.jobnowchina.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.PayParam;
import com.raltator.jobnowchina.model.ScoreInfo;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.model.AuthStatus;
import com.raltator.jobnowchina.ui.activity.Login.RegisterActivity;
import com.raltator.jobnowchina.ui.activity.auth.AuthOptUploadActivity;
import com.raltator.jobnowchina.ui.activity.auth.AuthPersonActivity;
import com.raltator.jobnowchina.ui.activity.auth.AuthStatusActivity;
import com.raltator.jobnowchina.ui.activity.resume.CompanyCompleteInfoActivity;
import com.raltator.jobnowchina.ui.activity.resume.EducationActivity;
import com.raltator.jobnowchina.ui.activity.resume.PersonalCompleteInfoActivity;
import com.raltator.jobnowchina.ui.activity.wallet.NewCardActivity;
import com.raltator.jobnowchina.ui.activity.wallet.SetTransPwdActivity;

/**
 * 积分任务列表适配器
 * 
 * 
 */
public class ScoreListAdapter<T> extends BaseListAdapter<T> {


	/**
	 * Package-private so that ScoreActionClickListener can call it. Calling equals on the constant
	 * keeps a null code from throwing, and an unknown or null code leaves activityClass null, so
	 * nothing starts.
	 */
	final void navigate(String code) {


		User user = User.getUser();
		// The role decides which set of codes is checked, so a person code sent for an enterprise
		// user matches nothing, and the reverse.
		boolean isPerson = user.isPerson();
		AuthStatus authStatus = user.getAuthStatus();
		Class<?> activityClass = null;
		Intent intent = new Intent();
		if (isPerson) {
			if ("TO_PERSON_REGISTER_PAGE".equals(code)) {
				activityClass = RegisterActivity.class;
			} else if ("TO_PERSON_PERSONALINFO_PAGE".equals(code)) {
				activityClass = PersonalCompleteInfoActivity.class;
			} else if ("TO_PERSON_FINISH_RESUME_PAGE".equals(code)) {
				activityClass = EducationActivity.class;
			} else if ("TO_PERSON_AUTHENTICATE_PAGE".equals(code)) {
				// Authentication goes to the submit screen when the status is NONE, to the status
				// screen for any other state except PASSED, and nowhere once it has passed.
				if (authStatus == AuthStatus.NONE) {
					activityClass = AuthPersonActivity.class;
				} else if (authStatus != AuthStatus.PASSED) {
					activityClass = AuthStatusActivity.class;
				}
			} else if ("TO_PERSON_SETPASSWORD_PAGE".equals(code)) {
				activityClass = SetTransPwdActivity.class;
			} else if ("TO_PERSON_ADD_BANKCARD_PAGE".equals(code)) {
				// The add-card pages get a PayParam with pay type "NEWCARD" under the "PayParam"
				// extra; the intent exists before its target class is known, so this extra is
				// already in place when setClass runs.
				PayParam param = new PayParam();
				param.setPayType("NEWCARD");
				intent.putExtra("PayParam", param);
				activityClass = NewCardActivity.class;
			}
		} else {
			if ("TO_ENTERPRISE_REGISTER_PAGE".equals(code)) {
				activityClass = RegisterActivity.class;
			} else if ("TO_ENTERPRISE_ENTERPRISEINFO_PAGE".equals(code)) {
				activityClass = CompanyCompleteInfoActivity.class;
			} else if ("TO_ENTERPRISE_AUTHENTICATE_PAGE".equals(code)) {
				if (authStatus == AuthStatus.NONE) {
					activityClass = AuthOptUploadActivity.class;
				} else if (authStatus != AuthStatus.PASSED) {
					activityClass = AuthStatusActivity.class;
				}
			} else if ("TO_ENTERPRISE_SETPASSWORD_PAGE".equals(code)) {
				activityClass = SetTransPwdActivity.class;
			} else if ("TO_ENTERPRISE_ADD_BANKCARD_PAGE".equals(code)) {
				PayParam param = new PayParam();
				param.setPayType("NEWCARD");
				intent.putExtra("PayParam", param);
				activityClass = NewCardActivity.class;
			}

		}

		if (activityClass != null) {
			// setClass only sets the target, so extras put on the intent above are kept.
			intent.setClass(mContext.get(), activityClass);
			mContext.get().startActivity(intent);
		}

	}

	public ScoreListAdapter(Context context) {
		super(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ScoreViewHolder holder = null;
		if (convertView == null) {
			holder = new ScoreViewHolder();
			convertView = mInflater.inflate(R.layout.view_score_list_item, null);
			holder.actionButton = (Button) convertView.findViewById(R.id.action);
			holder.scoreView = (TextView) convertView.findViewById(R.id.score);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.statusView = (TextView) convertView.findViewById(R.id.status);
			convertView.setTag(holder);

		} else {
			holder = (ScoreViewHolder) convertView.getTag();
		}

		ScoreInfo item = (ScoreInfo) getItem(position);
		holder.titleView.setText(item.title);
		// For example, a score of 5 shows as "+5" followed by the points suffix.
		holder.scoreView.setText("+" + item.score + "积分");
		// The two fixed status strings show a read-only label, red for the first and light gray
		// for the second; any other status text becomes the button caption. Each branch sets both
		// visibilities because rows are recycled.
		if (item.status.equals("已完成")) {
			holder.statusView.setVisibility(View.VISIBLE);
			holder.actionButton.setVisibility(View.GONE);
			holder.statusView.setText(item.status);
			holder.statusView.setTextColor(mContext.get().getResources().getColor(
					R.color.common_red));
		} else if(item.status.equals("未完成")){
			holder.statusView.setVisibility(View.VISIBLE);
			holder.actionButton.setVisibility(View.GONE);
			holder.statusView.setText(item.status);
			holder.statusView.setTextColor(mContext.get().getResources().getColor(R.color.text_lgtgray));
		}else {
			holder.statusView.setVisibility(View.GONE);
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionButton.setText(item.status);
			// A new listener is set on every bind and replaces the old one, so a recycled button
			// always acts on the current item's code.
			holder.actionButton.setOnClickListener(new ScoreActionClickListener(this, item));
		}

		return convertView;
	}
}

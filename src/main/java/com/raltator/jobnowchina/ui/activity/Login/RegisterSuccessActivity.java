/*
 * Shown after registration; it adapts its text to whether the account is a company or a person.
 * The title bar's back button is hidden. completeProfile opens the matching profile-completion
 * screen and trims the activity stack. The confirm button opens a recommendation list and finishes
 * this screen.
 */
package com.raltator.jobnowchina.ui.activity.Login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.HomeActivity;
import com.raltator.jobnowchina.ui.activity.resume.CompanyCompleteInfoActivity;
import com.raltator.jobnowchina.ui.activity.resume.PersonalCompleteInfoActivity;
import com.raltator.jobnowchina.ui.activity.workpartner.RecommendJobListActivity;
import com.raltator.jobnowchina.ui.activity.workpartner.RecommendPersonListActivity;
import com.raltator.jobnowchina.util.ActivityStack;

public class RegisterSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_success);
		getTitleBar().getLeftButton().setVisibility(View.GONE);
		getTitleBar().setRightButtonText(getString(R.string.confirm));
		getTitleBar().getRightTextButton().setTextColor(getResources().getColor(R.color.common_red));
		// Company accounts get an underlined company-info link and an extra tip. Personal accounts
		// change only the link, so textView10 keeps its layout text.
		if (User.getUser().isCompnay()) {
			((TextView) findViewById(R.id.textView9)).setText(Html
					.fromHtml(String.format("<u>%s</u>",
							getString(R.string.complete_company_info))));
			((TextView) findViewById(R.id.textView10))
					.setText(R.string.register_success_tip4);

		} else {
			((TextView) findViewById(R.id.textView9))
					.setText(Html.fromHtml(String.format("<u>%s</u>",
							getString(R.string.complete_personal_info))));
		}
	}

	public void completeProfile(View v) {

		if (User.getUser().isCompnay()) {

			startActivity(new Intent(this, CompanyCompleteInfoActivity.class));
			// Runs after startActivity and keeps only HomeActivity and the new info screen in
			// ActivityStack, dropping the registration screens.
			ActivityStack.getInstance().clearStackExcept(HomeActivity.class,
					CompanyCompleteInfoActivity.class);

		} else {

			Intent intent = new Intent(this,PersonalCompleteInfoActivity.class);
			// The personal info screen gets the "needRec" flag; the company branch passes no
			// extras.
			intent.putExtra("needRec", true);
			startActivity(intent);
			ActivityStack.getInstance().clearStackExcept(HomeActivity.class,
					PersonalCompleteInfoActivity.class);

		}
	}

	@Override
	public void onRightButtonPressed() {
		super.onRightButtonPressed();
		onConfirm();
	}

	public void onConfirm() {
		if (User.getUser().isCompnay()) {

			Intent intent = new Intent(this,
					RecommendPersonListActivity.class);
			// The receiver must read the same "isRigister" key, spelled as written here.
			intent.putExtra("isRigister", true);
			startActivity(intent);

		} else {
			startActivity(new Intent(this, RecommendJobListActivity.class));
		}

		// The success screen finishes after the recommendation screen starts, so pressing back
		// does not return to it.
		finish();
	}

}

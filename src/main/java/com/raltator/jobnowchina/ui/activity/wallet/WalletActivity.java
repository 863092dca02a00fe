/*
 * Shows the wallet summary and routes the user to the wallet's sub-screens. Each resume of a
 * logged-in user posts /wallet/summary. The reply fills the frozen-amount cell, stores the card,
 * trade-password and balance values that onClick reads, and starts a countdown that counts the
 * balance label up to the loaded amount. The withdraw branch of onClick checks four things in
 * order: complete profile info, identity verification, a trade password and a positive balance,
 * and only then opens the withdraw screen. The other branches open their screens directly.
 */
package com.raltator.jobnowchina.ui.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.model.AuthStatus;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.Login.LoginActivity;
import com.raltator.jobnowchina.ui.activity.resume.CompanyCompleteInfoActivity;
import com.raltator.jobnowchina.ui.activity.resume.PersonalCompleteInfoActivity;
import com.raltator.jobnowchina.ui.activity.auth.AuthIntroActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.ListCellView;

import java.text.DecimalFormat;

public class WalletActivity extends BaseActivity implements OnClickListener{

	TextView mBalanceView;
	ListCellView mFreezeView;
	ListCellView mTransactionView;
	/**
	 * Value the countdown writes into the balance label; it climbs from 0 during the animation and
	 * equals the loaded balance only after onFinish.
	 */
	float mBalance;
	float mAvailableBalance;

	boolean mIsCardBinded;
	boolean isTransPasswordSet;
	/**
	 * Countdown animating the balance label; kept so a later load can cancel it.
	 */
	CountDownTimer mTimer;


	/**
	 * Builds and shows a confirm dialog with the given message, a red confirm button and a cancel
	 * button that only dismisses; callers attach the confirm action through setLeft_Ocl on the
	 * returned dialog.
	 */
	private CommonDialog showAlert(int title_int) {
		final CommonDialog dialog = new CommonDialog(this);
		dialog.show();
		dialog.setMessage(title_int);

		dialog.setLeft_btn(R.string.alert_left_str);
		dialog.setLeft_color(R.color.common_red);

		dialog.setRight_btn(R.string.cancel);
		dialog.setRight_Ocl(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		return dialog;


	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.withdraw:
			User user = User.getUser();
			//check if it is completed
			if(!user.hasCompleteInfo){
				// Profile not complete: confirming sends companies and individuals to their own
				// completion screens, and the withdrawal stops here.
				final CommonDialog alert = showAlert(R.string.alert_info_title);
				alert.setLeft_Ocl(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						alert.dismiss();
						if(user.isCompnay())
							startActivity(new Intent(WalletActivity.this,CompanyCompleteInfoActivity.class));
						else
							startActivity(new Intent(WalletActivity.this,PersonalCompleteInfoActivity.class));
					}
				});
				return;
			}
			AuthStatus status = user.getAuthStatus();
			// No verification started: confirming opens the verification intro.
			if(status == AuthStatus.NONE){
				final CommonDialog alert = showAlert(R.string.alert_auth_title);
				alert.setLeft_Ocl(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						alert.dismiss();
						startActivity(new Intent(WalletActivity.this,AuthIntroActivity.class));
					}
				});
				return;
			}

			else if(status != AuthStatus.PASSED){
				// Any status besides NONE and PASSED only shows a notice.
				toast(R.string.alert_auth_pending_title1);
				return;
			}

			// Either the summary's flag or the cached user's flag being true counts as a password
			// set; only when both are false is the user sent to set one first.
			if(!isTransPasswordSet && !User.getUser().hasSetTransactionPwd){
				toast(getString(R.string.trade_tips));
				intent = new Intent(this, SetTransPwdActivity.class);
				startActivity(intent);
				return;
			}
			
			// mAvailableBalance holds the loaded amount; mBalance is only the animated value on screen.
			if(mAvailableBalance > 0.0f){
				intent = new Intent(this, WithdrawActivity.class);
				startActivity(intent);
			}else{
				toast(R.string.cannot_withdraw_hint);
			}
			break;
		case R.id.view_transaction:
			intent = new Intent(this, TransactionListActivity.class);
			startActivity(intent);
			break;
		case R.id.view_freeze:
			intent = new Intent(this, FreezeFundActivity.class);
			startActivity(intent);
			break;
		case R.id.recharge:
			startActivity(new Intent(this, RechargeActivity.class));
			break;
		case R.id.view_card:
			startActivity(new Intent(this, CardManagerActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);

		mBalanceView = (TextView)findViewById(R.id.balance);
		mFreezeView = (ListCellView)findViewById(R.id.view_freeze);
		mTransactionView = (ListCellView)findViewById(R.id.view_transaction);

		mFreezeView.setIcon(R.drawable.ico_frezee);
		mTransactionView.setIcon(R.drawable.ico_trans);

		mFreezeView.setOnClickListener(this);
		mTransactionView.setOnClickListener(this);

		getTitleBar().getTextView().setTextColor(getResources().getColor(R.color.white));

		// Opens login without finishing this screen; onResume skips loading while the user is
		// still logged out.
		if(!User.isLogined()){
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	/**
	 * Posts the wallet summary and, on success, refreshes the fields onClick reads and animates
	 * the balance label; a failed reply leaves the screen unchanged.
	 */
	protected void loadData() {
		final JSHttp http = new JSHttp(this);
		http.post("/wallet/summary", Resp.WalletResp.class, new PostResponseListener() {

			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				if(response.success){
					Resp.WalletResp resp = (Resp.WalletResp)response;
					mBalance = resp.availableBalance;
					mAvailableBalance = resp.availableBalance;
					// Two decimals, e.g. 12.5 shows as 12.50 followed by the currency string.
					mFreezeView.getTextView().setText(String.format("%.2f", resp.freezedBalance)+getString(R.string.yuan));
					mIsCardBinded = resp.isCardBinded;
					isTransPasswordSet = resp.isTransPasswordSet;
					final float availableBalance = resp.availableBalance;
					// A load runs on every resume, so an earlier countdown is cancelled here to
					// keep two timers from both adding to mBalance.
					if(mTimer != null){
						mTimer.cancel();
						mTimer = null;
					}
					// count the shown balance up from zero over one second
					final int segment =( (int)resp.availableBalance) / 50 ;
					mBalance = 0.0f;
					mTimer = new CountDownTimer(1000,20) {

						@Override
						public void onFinish() {
							// Sets the exact loaded amount, since whole-number steps cannot reach
							// the cents or land on the final value.
							mBalance = availableBalance;
							try {
								// Grouped with two decimals, e.g. 1234.5 shows as 1,234.50; the
								// catch falls back to the float's plain string.
								DecimalFormat df = new DecimalFormat("###,##0.00");
								mBalanceView.setText((df.format(mBalance))+getString(R.string.yuan));
							} catch (Exception e) {
								mBalanceView.setText((mBalance+"")+getString(R.string.yuan));
							}
						}

						@Override
						public void onTick(long millisUntilFinished) {
							mBalance += segment; 
							try {
								DecimalFormat df = new DecimalFormat("###,##0.00");
								mBalanceView.setText((df.format(mBalance))+getString(R.string.yuan));
							} catch (Exception e) {
								mBalanceView.setText((mBalance+"")+getString(R.string.yuan));
							}

						}
					};
					mTimer.start();
				}
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
		if(User.isLogined()){
			loadData();
		}
	}

	@Override
	public void onRightButtonPressed() {
		// The title-bar right button logs the user out and opens login.
		User.logout();
		startActivity(new Intent(this, LoginActivity.class));
	}
}

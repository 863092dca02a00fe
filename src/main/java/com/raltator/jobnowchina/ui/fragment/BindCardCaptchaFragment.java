/*
 * Screen where the user types an SMS verification code to finish a bank-card payment or a card
 * binding. onAttach reads a PayParam from the arguments and takes its card and payToken. It then
 * either starts the resend countdown at once or, for HASPAYFORJOB and HASPAYDEPOSIT, asks the
 * server for a fresh code. onResend and confirm each pick one of three endpoints by pay type; a
 * successful resend replaces payToken, which confirm then sends with the code. On success confirm
 * cancels the shared timer and reports true through the host activity's PayListener.
 */
package com.raltator.jobnowchina.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.MyCard;
import com.raltator.jobnowchina.model.PayParam;
import com.raltator.jobnowchina.model.PayParam.PAYTYPE;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.Resp.SimpleResp;
import com.raltator.jobnowchina.model.Resp.WalletSendResp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.ActivityFragment;
import com.raltator.jobnowchina.ui.activity.wallet.PayListener;
import com.raltator.jobnowchina.util.Logger;

public class BindCardCaptchaFragment extends ActivityFragment implements TextWatcher, android.view.View.OnClickListener {

	/**
	 * Input field for the SMS code; its text drives both the confirm button's enabled state and
	 * the code sent by confirm.
	 */
	EditText captcha;
	/**
	 * Active resend countdown, or null; cleared on a successful confirm and on detach.
	 */
	CountDownTimer mTimer;
	PayListener listener;
	Button reGetCheckCode;
	MyCard card;
	PayParam payParam;
	/**
	 * Starts empty, is replaced by the PayParam token in onAttach, and is replaced again by each
	 * successful resend response.
	 */
	String payToken="";
	
	private void confirm(){
		// The button is already disabled for empty input by checkInput; this check also toasts the
		// field's hint when confirm is reached with no code.
		if (captcha.getText().length() == 0) {
			toast(captcha.getHint().toString());
			return;
		}
		
		// Card-payment types post the code with cardId, amount and payToken to a job endpoint. Any
		// other type goes to the bind endpoint in the last branch.
		if(payParam.getPayTypeEnum() == PAYTYPE.HASPAYDEPOSIT){
			showLoading(getResources().getString(R.string.loading));
			JSHttp http = new JSHttp(getContext());
			http.putToBody("jobId", payParam.getJobId());
			http.putToBody("cardId", card.getId());
			http.putToBody("rechargeAmount", payParam.getTransAmount());
			http.putToBody("payToken", payToken);
			http.putToBody("smsValidCode", captcha.getText().toString());
			http.post("/job/payByBankcad", Resp.SimpleResp.class, new PostResponseListener() {

				@Override
				public void onPostResponse(JSHttp http, BaseResponse response) {
					hideLoading();
					// The timer is stopped before handing control back so it cannot tick on the
					// button after the activity moves on.
					if (response.success) {
						if(mTimer!=null){
							mTimer.cancel();
							mTimer = null;
						}
						listener.setBackResult(true);
					}
					// The server message is shown on both success and failure.
					toast(response.msg);
				}
			});
		}else if(payParam.getPayTypeEnum() == PAYTYPE.HASPAYFORJOB){
			showLoading(getResources().getString(R.string.loading));
			JSHttp http = new JSHttp(getContext());
			http.putToBody("jobId", payParam.getJobId());
			http.putToBody("cardId", card.getId());
			http.putToBody("rechargeAmount", payParam.getTransAmount());
			http.putToBody("payToken", payToken);
			http.putToBody("smsValidCode", captcha.getText().toString());
			http.putToBody("employeeIds", payParam.getIds());
			http.post("/job/payByBankcard", Resp.SimpleResp.class, new PostResponseListener() {

				@Override
				public void onPostResponse(JSHttp http, BaseResponse response) {
					hideLoading();
					if (response.success) {
						if(mTimer!=null){
							mTimer.cancel();
							mTimer = null;
						}
						listener.setBackResult(true);
					}
					toast(response.msg);
				}
			});
		}else{
			showLoading(getResources().getString(R.string.loading));
			JSHttp http = new JSHttp(getContext());
			http.putToBody("name", card.getCardHoldName());
			http.putToBody("bankName", card.getBankName());
			// Sends 1 when the card type string equals "0001", otherwise 2.
			http.putToBody("cardType", card.getCardTpye().equals("0001") ? 1:2);
			http.putToBody("cardNumber", card.getBankNum());
			http.putToBody("bankMobileNo", card.getMobile());
			http.putToBody("smsVerificationCode", captcha.getText().toString());
			
			// The initial 2 is always overwritten. PAYDEPOSIT keeps 2 and adds jobId and payToken;
			// every other type gets 1. PAYFORJOB then overrides that 1 with 3 and adds
			// employeeIds, jobId and payToken. So NEWCARD ends with 1 and no job fields.
			int operType = 2;
			if(payParam.getPayTypeEnum() == PAYTYPE.PAYDEPOSIT){
				operType = 2;
				http.putToBody("jobId", payParam.getJobId());
				http.putToBody("payToken", payToken);
			}else{
				operType = 1;
			}
			
			if(payParam.getPayTypeEnum() == PAYTYPE.PAYFORJOB){
				operType = 3;
				http.putToBody("employeeIds", payParam.getIds());
				http.putToBody("jobId", payParam.getJobId());
				http.putToBody("payToken", payToken);
			}
			http.putToBody("operType", operType);
			http.post("/wallet/bindCardStep3", Resp.SimpleResp.class, new PostResponseListener() {

				@Override
				public void onPostResponse(JSHttp http, BaseResponse response) {
					hideLoading();
					if (response.success) {
						if(mTimer!=null){
							mTimer.cancel();
							mTimer = null;
						}
						// A successful bind is recorded on the saved user so other screens can see
						// a card is bound.
						User user = User.getUser();
						user.hasBindedCard = true;
						user.save();
						
						listener.setBackResult(true);
					}
					toast(response.msg);
				}
			});
		}		
	}

	private void initView() {
		reGetCheckCode  = getButton(R.id.buttonCaptcha);

		TextView textView = getTextView(R.id.tv_tips);
		textView.setText(getString(R.string.card_add_tips4, card.getMobileFormat()));

		captcha = (EditText) findViewById(R.id.captcha);
		captcha.addTextChangedListener(this);

		reGetCheckCode.setOnClickListener(this);
		getButton(R.id.btn_confirm).setOnClickListener(this);
	}

	/**
	 * 点击重新发送验证码
	 */
	final void onResend() {
		// Loading is shown once here and hidden in whichever branch's callback runs.
		showLoading(getResources().getString(R.string.loading));
		// Job-payment types request a new code tied to the job and card. Deposit types request one
		// by phone and card number. Anything else only resends the bind code, which returns no
		// payToken.
		if(payParam.getPayTypeEnum() == PAYTYPE.PAYFORJOB || payParam.getPayTypeEnum() == PAYTYPE.HASPAYFORJOB){
			JSHttp http = new JSHttp();
			http.putToBody("jobId", payParam.getJobId());
			http.putToBody("amount", payParam.getTransAmount());
			http.putToBody("cardId", card.getId());
			http.putToBody("system_uid", User.getUser().getCurUid());
			
			http.post("/job/payByBankcardPayRequest", WalletSendResp.class, new PostResponseListener() {

				@Override
				public void onPostResponse(JSHttp http, BaseResponse response) {
					hideLoading();
					
					try{
						// The cast is inside try because the response is declared as BaseResponse.
						// Any exception is only printed, so no toast appears in that case.
						WalletSendResp resp = (WalletSendResp)response;
						if (resp.success) {
							toast(R.string.captcha_send_sucess);
							payToken = resp.payToken;
							startCountdown();
						}else{
							toast(response.msg);
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			});		
		}else if(payParam.getPayTypeEnum() == PAYTYPE.PAYDEPOSIT || payParam.getPayTypeEnum() == PAYTYPE.HASPAYDEPOSIT){
			JSHttp http = new JSHttp();
			http.putToBody("phoneNo", card.getMobile());
			http.putToBody("cardNo", card.getBankNum());
			http.putToBody("amount", payParam.getTransAmount());
			http.post("/wallet/sendValidCode", WalletSendResp.class, new PostResponseListener() {

				@Override
				public void onPostResponse(JSHttp http, BaseResponse response) {
					hideLoading();
					
					try{
						WalletSendResp resp = (WalletSendResp)response;
						if (resp.success) {
							toast(R.string.captcha_send_sucess);
							payToken = resp.payToken;
							startCountdown();
						}else{
							toast(response.msg);
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			});		
		}else{
			JSHttp http = new JSHttp();
			http.putToBody("phoneNo", card.getMobile());
			http.post("/wallet/reSendBindVaildCode", SimpleResp.class, new PostResponseListener() {

				@Override
				public void onPostResponse(JSHttp http, BaseResponse response) {
					hideLoading();
					if (response.success) {
						toast(R.string.captcha_send_sucess);
						startCountdown();
					}else{
						toast(response.msg);
					}
				}
			});
		}		
	}

	@Override
	public void afterTextChanged(Editable s) {
		checkInput();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	protected void checkInput() {
		// The confirm button is enabled exactly when the code field has at least one character.
		boolean enable = captcha.length() > 0;
		View btn = getView(R.id.btn_confirm);
		btn.setEnabled(enable);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_card_captch;
	}
	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		
		// The host activity must implement PayListener, or this cast throws.
		listener = (PayListener)activity;
		
		payParam = (PayParam)getArguments().getSerializable("PayParam");
		// Without a PayParam argument there is nothing to pay or bind, so the host activity is
		// closed. onCreateView and onResume skip their work in that case.
		if(payParam == null){
			getActivity().finish();
			return;
		}
		
		card = payParam.card;
		payToken = payParam.payToken;
		Logger.debug(BindCardCaptchaFragment.class.getSimpleName(), "PayType="+payParam.getPayType());

		// These types arrive without a code sent yet, so one is requested through onResend. The
		// Handler defers the request by 200 ms, so it runs after onAttach returns. The other types
		// start the countdown directly.
		if(payParam.getPayTypeEnum() == PAYTYPE.HASPAYFORJOB || payParam.getPayTypeEnum() == PAYTYPE.HASPAYDEPOSIT) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					onResend();
				}
			}, 200);
		} else {
			startCountdown();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonCaptcha:
			onResend();
			break;
		case R.id.btn_confirm:
			confirm();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// initView reads card and payParam, so it runs only when onAttach loaded them.
		if (payParam != null) {
			initView();
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (listener != null && payParam != null) {
			String title = getString(R.string.pay_submit);
			// Only NEWCARD keeps the default confirm label and uses the add-card title. Every
			// payment type relabels the button and uses the pay title.
			if(payParam.getPayTypeEnum() ==  PAYTYPE.NEWCARD) {
				title = getString(R.string.card_add);
			}else{
				getButton(R.id.btn_confirm).setText(getString(R.string.pay_submit));
			}
			listener.setActivityTitle(title);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onDetach() {
		// Cancelled here so the timer stops updating the button once the fragment leaves its
		// activity.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onDetach();
	}

	protected void startCountdown() {
		// 验证码重发机制
		mTimer = new CountDownTimer(180000, 1000) {
			@Override
			public void onFinish() {
				reGetCheckCode.setText(Html.fromHtml("<u>重新发送</u>"));
				reGetCheckCode.setEnabled(true);
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// The remaining seconds use integer division; for example, 179500 ms shows 179.
				reGetCheckCode.setText(Html.fromHtml("<u>重新发送(<u><font color=#7da3ea>" + millisUntilFinished / 1000
						+ "</font></u>)</u>"));
				reGetCheckCode.setEnabled(false);
			}
		};
		mTimer.start();
	}
}

/*
 * Shows the card from step 1 with its bank and type, lets the user change either through an action
 * sheet, and takes the mobile number. checkInput keeps Next enabled only while bank, type and
 * mobile are all non-empty, and each change calls it again. Next checks the number's format, posts
 * it with the card number and the amount, and stores the returned payToken on the shared PayParam.
 * It then passes that same PayParam on through the hosting PayListener.
 */
package com.raltator.jobnowchina.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.MyCard;
import com.raltator.jobnowchina.model.PayParam;
import com.raltator.jobnowchina.model.PayParam.PAYTYPE;
import com.raltator.jobnowchina.model.Resp.BankListResp;
import com.raltator.jobnowchina.model.Resp.WalletSendResp;
import com.raltator.jobnowchina.ui.activity.ActivityFragment;
import com.raltator.jobnowchina.ui.activity.wallet.PayListener;
import com.raltator.jobnowchina.ui.widget.ListCellEditView;
import com.raltator.jobnowchina.ui.widget.ListCellView;
import com.raltator.jobnowchina.ui.widget.dialog.ActionSheetDialog;
import com.raltator.jobnowchina.ui.widget.dialog.OnOperItemClickL;
import com.raltator.jobnowchina.util.AccountUtils;

/**
 * Card binding step 2: the bank and type of the card from step 1 and the mobile number the bank
 * holds for it. Sends the SMS code (/wallet/bindCardStep2) and goes on to BindCardCaptchaFragment.
 */
public class BindCardFragment extends ActivityFragment implements TextWatcher, View.OnClickListener {

	/** Card types as MyCard reads them: "0001" credit, anything else debit. */
	static final String[] CARD_TYPES = { "0002", "0001" };

	PayListener listener;
	PayParam payParam;
	MyCard card;
	ListCellView bankView;
	ListCellView typeView;
	ListCellEditView mobileView;
	Button next;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bind_card;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement PayListener, or this cast throws ClassCastException at
		// attach time.
		listener = (PayListener) context;
		// The arguments must hold a PayParam with a card. card refers to the same object as
		// payParam.card, so the setters below change what is passed on.
		payParam = (PayParam) getArguments().getSerializable("PayParam");
		card = payParam.card;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		getTextView(R.id.tv_cardnum).setText(card.getCardHoldName() + "  " + card.getBankNumFormat());
		bankView = getView(R.id.bank);
		bankView.getTextView().setText(card.getBankName());
		bankView.setOnClickListener(this);
		typeView = getView(R.id.card_type);
		typeView.getTextView().setText(card.getCardTypeStr());
		typeView.setOnClickListener(this);
		mobileView = getView(R.id.mobile);
		mobileView.setInputType(InputType.TYPE_CLASS_PHONE);
		mobileView.getTextView().addTextChangedListener(this);
		next = getButton(R.id.next);
		next.setOnClickListener(this);
		// Runs once the views exist, so Next starts in the right state for a card that already has
		// a bank and type.
		checkInput();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set in onResume rather than onCreateView, so the title is set again whenever the
		// fragment returns to the front.
		listener.setActivityTitle(getString(payParam.getPayTypeEnum() == PAYTYPE.NEWCARD ? R.string.card_add : R.string.title_card));
	}

	protected void checkInput() {
		next.setEnabled(!TextUtils.isEmpty(card.getBankName()) && !TextUtils.isEmpty(card.getCardTpye())
				&& mobileView.getTextView().length() > 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bank:
			chooseBank();
			break;
		case R.id.card_type:
			// Names are indexed like CARD_TYPES, so position 0 maps to "0002" and position 1 to
			// "0001".
			final String[] names = { "储蓄卡", "信用卡" };
			choose(names, new OnOperItemClickL() {
				@Override
				public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
					card.setCardTpye(CARD_TYPES[position]);
					typeView.getTextView().setText(names[position]);
					checkInput();
				}
			});
			break;
		case R.id.next:
			sendCode();
			break;
		}
	}

	/** Picks the bank from /wallet/bankList. */
	private void chooseBank() {
		showLoading(getString(R.string.loading));
		new JSHttp().post("/wallet/bankList", BankListResp.class, new PostResponseListener() {
			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				hideLoading();
				if (!response.success) {
					toast(response.msg);
					return;
				}
				final BankListResp resp = (BankListResp) response;
				// The names array follows list order, so the picked position indexes resp.list
				// directly.
				String[] names = new String[resp.list.size()];
				for (int i = 0; i < names.length; i++)
					names[i] = resp.list.get(i).title;
				choose(names, new OnOperItemClickL() {
					@Override
					public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
						card.setBankName(resp.list.get(position).title);
						bankView.getTextView().setText(card.getBankName());
						checkInput();
					}
				});
			}
		});
	}

	/**
	 * Shows an untitled action sheet and dismisses it before passing the picked position on, so
	 * the sheet is closed before the callback runs.
	 */
	private void choose(String[] items, final OnOperItemClickL then) {
		final ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), items, null);
		dialog.isTitleShow(false).show();
		dialog.setOnOperItemClickL(new OnOperItemClickL() {
			@Override
			public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				then.onOperItemClick(parent, view, position, id);
			}
		});
	}

	/** Sends the code to the bank's mobile number, then the code step. */
	private void sendCode() {
		String mobile = mobileView.getTextView().getText().toString();
		// The format is checked only here, not in checkInput, so Next can be enabled for a number
		// that is then refused with the field's hint.
		if (!AccountUtils.isPhoneNumber(mobile)) {
			toast(mobileView.getTextView().getHint().toString());
			return;
		}
		// The mobile is stored on the card before the request, so it stays on payParam even if the
		// send fails.
		card.setMobile(mobile);
		showLoading(getString(R.string.loading));
		JSHttp http = new JSHttp();
		http.putToBody("phoneNo", card.getMobile());
		http.putToBody("cardNo", card.getBankNum());
		http.putToBody("amount", payParam.getTransAmount());
		http.post("/wallet/bindCardStep2", WalletSendResp.class, new PostResponseListener() {
			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				hideLoading();
				if (response.success) {
					// payToken is set before the next fragment starts, because the code step
					// receives this same payParam.
					payParam.payToken = ((WalletSendResp) response).payToken;
					listener.startFragment(new BindCardCaptchaFragment(), payParam);
					toast(R.string.captcha_send_sucess);
				} else {
					toast(response.msg);
				}
			}
		});
	}

	@Override
	public void afterTextChanged(Editable s) {
		checkInput();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}

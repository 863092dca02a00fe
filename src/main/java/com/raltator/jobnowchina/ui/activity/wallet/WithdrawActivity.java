/*
 * Collects an Alipay name, account and amount, and submits a withdrawal in three server steps.
 * load fetches the withdrawable balance into maxMoney, which caps the amount field. The withdraw
 * button asks /wallet/getPoundge for the fee and shows a BatchPayDialog with it. The dialog
 * returns the entered password through payCallBack, which posts /wallet/extractAlipay. A
 * successful withdrawal opens the transaction detail screen for the new record.
 */
package com.raltator.jobnowchina.ui.activity.wallet;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.WithdrawInfoResp;
import com.raltator.jobnowchina.model.TransationItem;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.BatchPayDialog;
import com.raltator.jobnowchina.ui.widget.BatchPayDialog.PayCallback;
import com.raltator.jobnowchina.ui.widget.ListCellEditView;

import android.content.Intent;

public class WithdrawActivity extends BaseActivity implements TextWatcher,PayCallback{

	ListCellEditView nameEditView;
	ListCellEditView accountEditView;
	ListCellEditView moneyEditView;
	Button withdrawBtn;
	EditText moneyEdit;
	/**
	 * Upper limit for the amount field, taken from the last load reply. It stays 0 until that
	 * reply arrives, so any positive amount typed before then is replaced with 0.0.
	 */
	float maxMoney = 0.00f;
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	/**
	 * Shared by the name and account fields: the button is enabled only while all three fields are
	 * non-empty.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		withdrawBtn.setEnabled(nameEditView.getTextView().getText().length() > 0 && accountEditView.getTextView().getText().length() > 0
				&& moneyEditView.getTextView().getText().length() > 0);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.withdrawBtn:
			getPoundge();
			break;
		}
	}
	
	/**
	 * Rejects amounts under 100 locally, then asks the server for the fee on this amount. On
	 * success the fee and the server's transAmount go into the pay dialog; otherwise the server
	 * message is toasted.
	 */
	private void getPoundge(){
		String amount = moneyEditView.getTextView().getText().toString();
		float money_amount = Float.valueOf(amount);
		if(money_amount < 100.f){
			toast("最少提现100元!");
			return;
		}
		showLoading();
		JSHttp request = new JSHttp(this);
		request.putToBody("transAmount", amount);
		request.post("/wallet/getPoundge", Resp.PoundgeResp.class, new PostResponseListener() {
			
			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				hideLoading();
				if(response.success){
					Resp.PoundgeResp data = (Resp.PoundgeResp) response;
					showPayDialog(getString(R.string.pay_total_tips, String.format("%.2f", data.poundage)),String.valueOf(data.transAmount));
				}else{
					toast(response.msg);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		
		nameEditView = (ListCellEditView) getView(R.id.alipayUsername);
		nameEditView.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		accountEditView = (ListCellEditView) getView(R.id.alipayAccount);
		accountEditView.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		
		moneyEditView = (ListCellEditView) getView(R.id.amount);
		moneyEdit = moneyEditView.getTextView();
		moneyEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		
		withdrawBtn = getButton(R.id.withdrawBtn);
		nameEditView.getTextView().addTextChangedListener(this);
		accountEditView.getTextView().addTextChangedListener(this);
		
		// Besides enabling the button, this watcher rewrites the amount. Each setText fires it
		// again, so the rules reapply to the rewritten text until it passes all of them.
		moneyEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				
				withdrawBtn.setEnabled(nameEditView.getTextView().getText().length() > 0 && accountEditView.getTextView().getText().length() > 0
						&& moneyEditView.getTextView().getText().length() > 0);
				
				//小数点处理  前面不能为小数点  小数点后不能超过两位
				if (editable.toString().startsWith(".")) {
					moneyEdit.setText(editable.toString().substring(1));
				} else if (editable.length() > 1
						&& editable.toString().indexOf(".") != 1
						&& editable.toString().startsWith("0")) {
					// Reached for text like 05, whose second character is not the point: dropping
					// the zero gives 5, while 0.5 is left alone; setSelection keeps the cursor at
					// the end.
					moneyEdit.setText(editable.toString().substring(1));
					moneyEdit.setSelection(moneyEdit.length());
				} else if(editable.length() > 0 && Float.parseFloat(editable.toString()) > maxMoney){
					// Amounts above maxMoney are replaced with maxMoney itself, e.g. 900 against a
					// balance of 500 becomes 500.0.
					moneyEdit.setText(String.valueOf(maxMoney));
					moneyEdit.setSelection(moneyEdit.length());
				} else {
					int index = editable.toString().indexOf(".");
					// Text whose point sits more than two places from the end loses its last
					// character: in 12.345 the point is at 2, below 6 - 3, so the text becomes
					// 12.34, while 1.23 is kept.
					if (editable.length()>0 && editable.toString().contains(".") && index < editable.length() - 3) {
						moneyEdit.setText(editable.toString().substring(0, editable.length() - 1));
						moneyEdit.setSelection(moneyEdit.length());
					}
				}
			}
		});
	}
	
	/**
	 * Posts /wallet/extractIndex and, on success, sets maxMoney and shows the balance in the
	 * amount hint and the withdrawBalance figure in the tips line; a failed reply changes nothing.
	 */
	private void load(){
		JSHttp request = new JSHttp(this);
		request.post("/wallet/extractIndex", WithdrawInfoResp.class, new PostResponseListener() {
			
			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				if(response.success){
					WithdrawInfoResp data = (WithdrawInfoResp) response;
					maxMoney = data.balance;
					moneyEditView.getTextView().setHint(getString(R.string.withdraw_number3_hint,String.valueOf(data.balance)));
					getTextView(R.id.tv_tips).setText(getString(R.string.trans_receive_tips, String.valueOf(data.withdrawBalance)));
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		load();
	}
	
	/**
	 * Both this and onResume call load, so the balance can be fetched twice when the screen opens.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		load();
	}
	
	/**
	 * Sends the field texts as they stand, plus the password encrypted with the user's account.
	 * Success opens TransactionDetailActivity with a TransationItem holding only the new record's
	 * id; failure toasts the server message.
	 */
	private void pay(String password){
		showLoading();
		JSHttp request = new JSHttp(this);
		request.putToBody("alipayUsername", nameEditView.getTextView().getText().toString());
		request.putToBody("alipayAccount", accountEditView.getTextView().getText().toString());
		request.putToBody("amount", moneyEditView.getTextView().getText().toString());
		request.putToBody("bussinessPass", DisplayUtils.encrypt(User.getUser().account,password));
		
		request.post("/wallet/extractAlipay", Resp.ExtractAlipayResp.class, new PostResponseListener() {
			
			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				hideLoading();
				if(response.success){
					Intent intent = new Intent(WithdrawActivity.this, TransactionDetailActivity.class);
					Resp.ExtractAlipayResp data = (Resp.ExtractAlipayResp) response;
					TransationItem item = new TransationItem();
					item.itemId = data.id;
					intent.putExtra("item", item);
					startActivity(intent);
				}else{
					toast(response.msg);
				}
			}
		});
	}

	/**
	 * Called, with the password entered there, by the BatchPayDialog registered in showPayDialog.
	 */
	@Override
	public void payCallBack(String password) {
		pay(password);
	}
	
	final void showPayDialog(String tips,String money){
		BatchPayDialog batchPayDialog = new BatchPayDialog(WithdrawActivity.this,tips,money);
		batchPayDialog.setPayCallback(WithdrawActivity.this);
				
		batchPayDialog.show();
	}
}

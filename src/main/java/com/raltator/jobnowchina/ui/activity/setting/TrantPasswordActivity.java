/*
 * Checks the user's identity before a transaction password is set. The holder name comes from the
 * stored user and cannot be edited, the user types an ID number, and the next button stays
 * disabled until both fields hold text. Pressing it validates the number locally with
 * AccountUtils, then asks the server to match name and number, and only a successful reply opens
 * SetTransPwdActivity.
 */
package com.raltator.jobnowchina.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp.SimpleResp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.wallet.SetTransPwdActivity;
import com.raltator.jobnowchina.ui.widget.ListCellEditView;
import com.raltator.jobnowchina.util.AccountUtils;

public class TrantPasswordActivity extends BaseActivity implements TextWatcher,
View.OnClickListener {

	/**
	 * Field where the ID number is typed; each edit re-runs checkInput through the TextWatcher
	 * callbacks.
	 */
	ListCellEditView cellEditView;
	ListCellEditView cardHolderCellEditView;
	Button confirm;

	/**
	 * Inits all widget of the page.
	 */
	private void initView() {
		User user = User.getUser();
		cardHolderCellEditView = (ListCellEditView) getView(R.id.cardHolder);
		cardHolderCellEditView.getTextView().setEnabled(false);
		cardHolderCellEditView.getTextView().setText(user.authedName);

		cellEditView = (ListCellEditView) getView(R.id.amount);

		confirm = (Button) getView(R.id.next);
		confirm.setOnClickListener(this);

		cellEditView.getTextView().addTextChangedListener(this);
		cellEditView.setInputType(InputType.TYPE_CLASS_TEXT);

	}

	@Override
	public void afterTextChanged(Editable s) {

		checkInput();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {


	}

	protected void checkInput() {
		boolean enable = true;

		// The button is enabled only when both fields are non-empty. The holder field is disabled,
		// so its length stays as set in initView.
		enable &= cellEditView.getTextView().length() > 0
				&& cardHolderCellEditView.getTextView().length() > 0;
		confirm.setEnabled(enable);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.next) {

			// Check idcard.
			String idcardNum = cellEditView.getTextView().getText().toString();
			// A number that fails the local check stops here with a toast, and no request is sent.
			if (!AccountUtils.isValidIdNumber(idcardNum)) {
				toast(getString(R.string.input_card_pls4));

				return;
			}

			JSHttp http = new JSHttp();
			http.putToBody("authName",
			cardHolderCellEditView.getTextView().getText().toString());
			http.putToBody("idNumber",
			cellEditView.getTextView().getText().toString());

			http.post("/user/checkIDNumber", SimpleResp.class,
			new PostResponseListener() {

				@Override
				public void onPostResponse(JSHttp request, BaseResponse res) {
					hideLoading();

					// On failure the server's own message is shown, and the user stays on this
					// screen to correct the input.
					if (res.success) {
						startActivity(new Intent(
								TrantPasswordActivity.this,
								SetTransPwdActivity.class));
					} else {
						toast(res.msg);
					}
				}
			});
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_transpwd);
		setTitle(getString(R.string.find_transaction_password));

		initView();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {


	}

}

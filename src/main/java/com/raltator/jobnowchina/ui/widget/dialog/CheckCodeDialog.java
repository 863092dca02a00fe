/*
 * Dialog for typing a verification code. onCreateView inflates the layout and finds the field and
 * the re-get button. setUiBeforShow pre-fills the field and relabels the button when setDataSource
 * supplied a code. Pressing sure sends the non-empty text to the Listener and then dismisses.
 * Cancel only dismisses.
 */
package com.raltator.jobnowchina.ui.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.raltator.jobnowchina.business.R;

public class CheckCodeDialog extends BaseDialog implements View.OnClickListener {

	/** 对话框的主体View */
	View view;

	EditText ed_code;
	Button regetBtn;

	private Listener listener;
	private String code;

	public CheckCodeDialog(Context context) {
		super(context);

	}

	public void setDataSource(String code) {
		this.code = code;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public void setUiBeforShow() {
		// A null or empty code leaves the layout's default text and button label.
		if (!TextUtils.isEmpty(code)) {
			regetBtn.setText(context.getString(R.string.get_again));
			ed_code.setText(code);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:

			// Empty input shows the field's hint as a toast and keeps the dialog open, so the
			// layout must give the field a hint.
			if (ed_code.getText().length() == 0) {
				Toast.makeText(context, ed_code.getHint().toString(), Toast.LENGTH_SHORT).show();
				return;
			}

			if (listener != null)
				listener.onDataCallBack(ed_code.getText().toString());
			dismiss();
			break;
		case R.id.cancel:
			dismiss();
			break;
		default:

			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Passes 0.8 to widthScale on every start.
		this.widthScale(0.8f);
	}

	@Override
	public void init() {
	}

	@Override
	public View onCreateView() {

		view = LayoutInflater.from(context).inflate(R.layout.dialog_checkcode, null, false);

		regetBtn = (Button) view.findViewById(R.id.buttonCaptcha);

		ed_code = (EditText) view.findViewById(R.id.captcha);

		return view;
	}

	/**
	 * Receives the entered code, only when sure is pressed with non-empty input.
	 */
	public interface Listener {

		void onDataCallBack(String code);
	}
}

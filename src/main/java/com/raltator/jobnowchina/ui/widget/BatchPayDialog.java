/*
 * Builds a password prompt in code with a title, the tip line, the amount, a password field, and
 * cancel and confirm buttons. Confirm stays disabled and half transparent until the field holds at
 * least one character. Pressing it dismisses the dialog, then hands the typed text to the
 * callback. The callback comes from the context at construction and can be replaced with
 * setPayCallback; with neither, confirm only closes the dialog.
 */
package com.raltator.jobnowchina.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;

/**
 * Asks for the transaction password before a payment: to several people (their number and the
 * total) or a withdrawal (a tip and the amount). The typed password goes to the PayCallback that
 * was set, or else to the screen that opened the dialog when that screen is one.
 */
public class BatchPayDialog extends Dialog {

	private final String tips;
	private final String amount;
	/**
	 * Not final, so setPayCallback can replace the one taken from the context; the confirm click
	 * reads it only when pressed.
	 */
	private PayCallback callback;

	public BatchPayDialog(Context context, String tips, String amount) {
		super(context, R.style.CommonDialogStyle);
		this.tips = tips;
		this.amount = amount;
		// A context that is not a PayCallback leaves callback null until setPayCallback is called.
		if (context instanceof PayCallback)
			callback = (PayCallback) context;
	}

	/**
	 * number is how many people are paid; 0 is a single payment.
	 */
	public BatchPayDialog(Context context, int number, String amount) {
		// Any number above 0 builds the count phrase, so 3 puts 3 into it; 0 and any negative
		// number both give the fixed amount label.
		this(context, number > 0 ? "共向" + number + "人支付" : "支付金额", amount);
	}

	public void setPayCallback(PayCallback callback) {
		this.callback = callback;
	}

	/**
	 * Converts dp to pixels with the screen density, truncating; for example 20 dp at density 1.5
	 * gives 30 px.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getContext().getResources().getDisplayMetrics());
	}

	/**
	 * Centered label used for every text of the dialog, sized in sp so it follows the user's font
	 * scale.
	 */
	private TextView text(String value, float sp, int color) {
		TextView tv = new TextView(getContext());
		tv.setText(value);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(color);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		int dark = context.getResources().getColor(R.color.common_text);
		int red = context.getResources().getColor(R.color.common_red);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(dp(20), dp(16), dp(20), dp(8));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(6));
		root.setBackgroundDrawable(bg);

		root.addView(text("请输入交易密码", 17, dark));
		TextView tipView = text(tips, 14, dark);
		tipView.setPadding(0, dp(12), 0, 0);
		root.addView(tipView);
		// The amount is shown exactly as given after the currency sign; nothing here formats or
		// checks it.
		root.addView(text("¥" + amount, 24, red));

		final EditText password = new EditText(context);
		// The password variation masks the characters as they are typed.
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password.setHint("交易密码");
		password.setGravity(Gravity.CENTER);
		root.addView(password, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		TextView cancel = text("取消", 16, dark);
		cancel.setPadding(0, dp(12), 0, dp(12));
		final TextView sure = text("确定", 16, red);
		sure.setPadding(0, dp(12), 0, dp(12));
		// Starts disabled; the watcher below enables it once any text is typed.
		sure.setEnabled(false);
		// Width 0 with weight 1 splits the row into two equal halves for the buttons.
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(sure, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);

		password.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so clearing the field disables and dims confirm again.
				sure.setEnabled(s.length() > 0);
				sure.setAlpha(s.length() > 0 ? 1f : 0.5f);
			}
		});
		// Dims confirm to match its disabled state before any text is typed.
		sure.setAlpha(0.5f);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is read after dismiss, which does not clear the EditText.
				dismiss();
				if (callback != null)
					callback.payCallBack(password.getText().toString());
			}
		});
		// Width is 80% of the screen width in pixels, so 1080 px gives 864; height wraps the
		// content.
		setContentView(root, new ViewGroup.LayoutParams(
				(int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public interface PayCallback {
		void payCallBack(String password);
	}
}

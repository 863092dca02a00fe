/*
 * Builds a fixed notice dialog in code with a centered title, three numbered lines of rules, and
 * one button that only dismisses it. The dialog keeps no state and reports nothing back, so any
 * record of it having been shown lies with the code that opens it.
 */
package com.raltator.jobnowchina.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;

/**
 * Tips shown once, the first time a job is posted.
 */
public class FirstPostJobDialog extends Dialog {

	public FirstPostJobDialog(Context context) {
		super(context, R.style.CommonDialogStyle);
	}

	/**
	 * Converts dp to pixels with the screen density, truncating; for example 16 dp at density 2
	 * gives 32 px.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getContext().getResources().getDisplayMetrics());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(dp(20), dp(16), dp(20), dp(8));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(6));
		// A white card with 6 dp rounded corners sits behind the content.
		root.setBackgroundDrawable(bg);

		TextView title = new TextView(context);
		title.setText("发布须知");
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		title.setTextColor(context.getResources().getColor(R.color.common_text));
		title.setGravity(Gravity.CENTER);
		root.addView(title);

		TextView message = new TextView(context);
		message.setText("1. 请如实填写工作内容、时间、地点和薪资。\n"
				+ "2. 录用人员后，工作完成请及时结算工资。\n"
				+ "3. 虚假或违规的职位会被关闭。");
		message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		message.setTextColor(context.getResources().getColor(R.color.detail));
		// Adds 4 dp between lines on top of the normal line height, with multiplier 1.
		message.setLineSpacing(dp(4), 1f);
		message.setPadding(0, dp(12), 0, dp(12));
		root.addView(message);

		TextView ok = new TextView(context);
		ok.setText("我知道了");
		ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		ok.setTextColor(context.getResources().getColor(R.color.common_red));
		ok.setGravity(Gravity.CENTER);
		ok.setPadding(0, dp(12), 0, dp(12));
		// Closing is all this button does; nothing is passed to the caller.
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(ok);
		// Width is 80% of the screen width in pixels, so 720 px gives 576; height follows the
		// content.
		setContentView(root, new ViewGroup.LayoutParams(
				(int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}

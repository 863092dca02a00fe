/*
 * A two-button confirmation dialog on BaseDialog, with a message, left and right buttons and an
 * optional tip line. onCreateView inflates the layout and binds the four text views. Every setter
 * writes straight to those views, so onCreateView must have run before any setter is called.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.widget.dialog.BaseDialog;

public class CommonDialog extends BaseDialog {

	public View.OnClickListener left_Ocl;
	public View.OnClickListener right_Ocl;

	public TextView message;
	public TextView left_btn;
	public TextView right_btn;
	public TextView tip;

	private Context context;

	public CommonDialog(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public CommonDialog(Context context, int style) {
		super(context, style);
		this.context = context;
		init();
	}

	/**
	 * Sets the base dialog's default show and dismiss animations and a width scale of 0.7.
	 */
	@Override
	public void init() {
		showAnim(defaultInAnim);
		dismissAnim(defaultOutAnim);
		widthScale(0.7f);
	}

	@Override
	public View onCreateView() {
		View view = getLayoutInflater()
				.inflate(R.layout.view_common_dialog, null);
		message = (TextView) view.findViewById(R.id.title);
		left_btn = (TextView) view.findViewById(R.id.cancel);
		right_btn = (TextView) view.findViewById(R.id.sure);
		tip = (TextView) view.findViewById(R.id.tip);
		return view;
	}

	@Override
	public void setUiBeforShow() {

	}

	/**
	 * Attaches the listener directly to the button; the public left_Ocl and right_Ocl fields are
	 * not touched.
	 */
	public void setLeft_Ocl(View.OnClickListener l) {
		left_btn.setOnClickListener(l);
	}

	public void setLeft_btn(boolean visible) {
		left_btn.setVisibility(visible ? View.VISIBLE : View.GONE);

	}

	public void setLeft_btn(String str) {
		left_btn.setText(str);
	}

	public void setLeft_btn(int nsr) {
		left_btn.setText(nsr);
	}

	public void setRight_Ocl(View.OnClickListener l) {
		right_btn.setOnClickListener(l);
	}

	public void setRight_btn(String str) {
		right_btn.setText(str);
	}

	public void setRight_btn(int str) {
		right_btn.setText(str);
	}

	public void setMessage(int txt) {
		message.setText(txt);
	}

	public void setMessage(String txt) {
		message.setText(txt);
	}

	/**
	 * Loads the drawable through the stored context and places it to the left of the message with
	 * 10 px padding.
	 */
	public void setTitleDrable(int id) {
		Drawable d = context.getResources().getDrawable(id);
		message.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
		message.setCompoundDrawablePadding(10);
	}

	public void setRight_color(int color_id) {
		right_btn.setTextColor(context.getResources().getColor(color_id));

	}

	public void setLeft_color(int color_id) {
		left_btn.setTextColor(context.getResources().getColor(color_id));

	}

	/**
	 * Makes the tip visible each time text is set; nothing in this class hides it again.
	 */
	public void setTip(String tip) {
		this.tip.setVisibility(View.VISIBLE);
		this.tip.setText(tip);
	}

}

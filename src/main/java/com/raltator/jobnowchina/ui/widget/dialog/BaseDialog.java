package com.raltator.jobnowchina.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Dialog whose content comes from onCreateView(). The window covers the screen: ll_top fills it
 * and a tap on it outside the content cancels the dialog (when cancelable on touch outside);
 * ll_control_height holds the content and is sized by widthScale and heightScale, parts of the
 * screen width and of maxHeight (0 means the content's own size). init() runs when the dialog is
 * created and setUiBeforShow() each time it starts. showAnim plays when it starts; with a
 * dismissAnim, dismiss() plays it first and closes when it ends.
 */
public abstract class BaseDialog extends Dialog {

	protected Context context;
	protected DisplayMetrics dm;
	/** The screen height less the status bar. */
	protected float maxHeight;
	protected float widthScale = 1;
	protected float heightScale = 0;
	protected LinearLayout ll_top;
	protected LinearLayout ll_control_height;
	protected BaseAnimatorSet showAnim;
	protected BaseAnimatorSet dismissAnim;
	boolean isDismissing;
	private boolean cancelOutside = true;

	protected BaseAnimatorSet defaultInAnim = new BaseAnimatorSet() {
		@Override
		public void setAnimation(View view) {
			animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1),
					ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1),
					ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1));
		}
	};

	protected BaseAnimatorSet defaultOutAnim = new BaseAnimatorSet() {
		@Override
		public void setAnimation(View view) {
			animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1, 0));
		}
	};

	public BaseDialog(Context context) {
		super(context);
		setUp(context);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		setUp(context);
	}

	private void setUp(Context context) {
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dm = context.getResources().getDisplayMetrics();
		int statusBar = 0;
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0)
			statusBar = context.getResources().getDimensionPixelSize(id);
		maxHeight = dm.heightPixels - statusBar;
	}

	public abstract View onCreateView();

	public abstract void setUiBeforShow();

	public abstract void init();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ll_top = new LinearLayout(context);
		ll_top.setGravity(Gravity.CENTER);
		ll_control_height = new LinearLayout(context);
		ll_control_height.setOrientation(LinearLayout.VERTICAL);
		ll_control_height.addView(onCreateView());
		// Taps on the content stay there; only taps around it reach ll_top.
		ll_control_height.setClickable(true);
		ll_top.addView(ll_control_height);
		ll_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelOutside)
					cancel();
			}
		});
		init();
		setContentView(ll_top, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onStart() {
		super.onStart();
		setUiBeforShow();
		applySize();
		if (showAnim != null)
			showAnim.playOn(ll_control_height);
	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
		cancelOutside = cancel;
	}

	@Override
	public void dismiss() {
		if (dismissAnim == null || ll_control_height == null || !isShowing()) {
			superDismiss();
			return;
		}
		if (isDismissing)
			return;
		isDismissing = true;
		dismissAnim.playOn(ll_control_height);
		ll_control_height.postDelayed(new Runnable() {
			@Override
			public void run() {
				superDismiss();
			}
		}, dismissAnim.duration);
	}

	/** Closes at once, without the dismiss animation. */
	public void superDismiss() {
		isDismissing = false;
		super.dismiss();
	}

	public void showAnim(BaseAnimatorSet showAnim) {
		this.showAnim = showAnim;
	}

	public void dismissAnim(BaseAnimatorSet dismissAnim) {
		this.dismissAnim = dismissAnim;
	}

	public void widthScale(float widthScale) {
		this.widthScale = widthScale;
		applySize();
	}

	public void heightScale(float heightScale) {
		this.heightScale = heightScale;
		applySize();
	}

	private void applySize() {
		if (ll_control_height == null)
			return;
		int width = widthScale == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT
				: (int) (dm.widthPixels * widthScale);
		int height = heightScale == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT
				: (int) (maxHeight * heightScale);
		ll_control_height.setLayoutParams(new LinearLayout.LayoutParams(width, height));
	}
}

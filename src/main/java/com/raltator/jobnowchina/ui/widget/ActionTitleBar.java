/*
 * A title bar widget that inflates a layout holding a title text, two image buttons and a text
 * button, configures them from XML attributes, then adds the inflated tree as its only child. Each
 * constructor runs the same init, which reads the styled attributes in a fixed order so later ones
 * can override earlier ones: red style is applied last and replaces the title text color. The
 * background setters are overridden to push a color or resource down to the inflated root and each
 * child, so the bar and its content share one background. Getters expose the inner views so
 * callers can attach listeners or change content.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;

public class ActionTitleBar extends FrameLayout {
	public static final String TAG = "ActionTitleBar";
	View mRoot;

	TextView mTextView;
	ImageButton mLeftButton;
	ImageButton mRightButton;
	Button mRightTextButton;

	public ActionTitleBar(Context context) {
		super(context);
		init(context, null);
	}

	public ActionTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ActionTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Tags the view with TAG, so it can be located with findViewWithTag.
		setTag(TAG);
		// The layout is inflated without being attached, so the attribute handling below finishes
		// before the tree becomes a child at the end of init.
		mRoot = LayoutInflater.from(context).inflate(
				R.layout.view_action_title_bar, this, false);

		mTextView = (TextView) mRoot.findViewById(R.id.actionTitleView);
		mLeftButton = (ImageButton) mRoot.findViewById(R.id.actionButton1);
		mRightButton = (ImageButton) mRoot.findViewById(R.id.actionButton2);
		mRightTextButton = (Button) mRoot.findViewById(R.id.actionButton3);

		// Scans the raw attributes for the first one named background. If it is a resource
		// reference, the frame's own drawable is cleared and the resource is reapplied through the
		// overridden setBackgroundResource, which reaches the not-yet-added root through mRoot.
		if (attrs != null) {
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				String name = attrs.getAttributeName(i);
				Log.d(null, name);
				if (name != null && name.equalsIgnoreCase("background")) {
					int resourceId = attrs.getAttributeResourceValue(i, 0);
					if (resourceId > 0) {
						setBackgroundDrawable(null);
						setBackgroundResource(resourceId);
					}
					break;
				}
			}
		}

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ActionTitleBar);
		// Styleable indices are positional: 4 toggles the divider view with id line and defaults
		// to shown, and 5 swaps the left icon to the white back arrow.
		boolean lineVisible = a.getBoolean(4, true);
		mRoot.findViewById(R.id.line).setVisibility(
				lineVisible ? View.VISIBLE : View.GONE);

		if (a.getBoolean(5, false)) {
			mLeftButton.setImageResource(R.drawable.back_white);
		}
		String title = a.getString(0);
		if (title != null) {
			mTextView.setText(title);
		}

		int defaultColor = 0xFF000000;
		int textColor = a.getColor(1, defaultColor);
		mTextView.setTextColor(textColor);

		// Right text hides the image button. If index 3 also supplies a drawable, the image button
		// is made visible again, so both buttons can show.
		String rightButtonText = a.getString(2);

		if (rightButtonText != null) {
			mRightTextButton.setText(rightButtonText);
			mRightTextButton.setVisibility(View.VISIBLE);
			mRightButton.setVisibility(View.GONE);
		}

		Drawable rightButtonImage = a.getDrawable(3);
		if (rightButtonImage != null) {
			mRightButton.setImageDrawable(rightButtonImage);
			mRightButton.setVisibility(View.VISIBLE);
		}

		if (mRightButton.getVisibility() == View.VISIBLE) {
			mRightButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		//用红色样式
		if (a.getBoolean(6,
				false)) {
			useRedStyle();
		}

		a.recycle();

		addView(mRoot);
	}

	public ImageButton getLeftButton() {
		return mLeftButton;
	}

	public ImageButton getRightButton() {
		return mRightButton;
	}

	public Button getRightTextButton() {
		return mRightTextButton;
	}

	public TextView getTextView() {
		return mTextView;
	}

	    @Override
	    public void setBackgroundColor(int color) {
	        super.setBackgroundColor(color);
	        // mRoot is null for any call made before init assigns it, and then only the frame's
	        // own background changes.
	        if(mRoot!=null){
	            mRoot.setBackgroundColor(color);
	        }
	        for(int i=0;i<getChildCount();i++){
	            View child=getChildAt(i);
	            child.setBackgroundColor(color);
	        }
	    }

	    @Override
	    public void setBackgroundResource(int resid) {
	        super.setBackgroundResource(resid);
	        if(mRoot!=null){
	            mRoot.setBackgroundResource(resid);
	        }
	        for(int i=0;i<getChildCount();i++){
	            View child=getChildAt(i);
	            child.setBackgroundResource(resid);
	        }
	    }

	public void setRightButtonText(int stringId) {
		mRightTextButton.setText(stringId);
		mRightTextButton.setVisibility(View.VISIBLE);
	}

	public void setRightButtonText(CharSequence text) {
		mRightTextButton.setText(text);
		mRightTextButton.setVisibility(View.VISIBLE);
	}

	public void setRightButtonVisible(int visible) {
		mRightButton.setVisibility(visible);
	}

	/**
	 * Applies the white-on-red look: a white back icon and white title and right-button text. The
	 * overridden setBackgroundColor spreads the red background to the inner views.
	 */
	public void useRedStyle() {
		this.mLeftButton.setImageResource(R.drawable.back_white);
		this.mTextView.setTextColor(getResources().getColor(R.color.white));
		this.mRightTextButton.setTextColor(getResources().getColor(R.color.white));
		this.setBackgroundColor(getResources().getColor(R.color.common_red));
	}
}

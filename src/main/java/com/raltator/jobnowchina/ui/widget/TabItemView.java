/*
 * Shows a tab label with a count badge, both from the inflated view_badge_text layout. init reads
 * text size, color and label from the TabItemView attributes by position, and setSelected passes
 * the selected state down to the label.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;

public class TabItemView extends FrameLayout {
	
	public TabItemView(Context context) {
		super(context);
		init(null);
	}
	
	public TabItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public TextView getTextView(){
		return (TextView) findViewById(R.id.text);
	}

	protected void init(AttributeSet attrs){
		View view=inflate(getContext(),R.layout.view_badge_text, null);
		addView(view);
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TabItemView);
		// Index 0 is the text size in pixels, defaulting to 14 px when the attribute is absent or
		// attrs is null.
		float dp10=a.getDimensionPixelSize(0, 14);
		getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX,dp10);
		
		int colorId=a.getColor(1, 0xff000000);
		getTextView().setTextColor(colorId);
		String text=a.getString(2);
		if (text!=null) {
			getTextView().setText(text);
		}
		a.recycle();
	}
	public void setBadgeNumber(int number){
		TextView tv=(TextView)findViewById(R.id.number);
		// Counts above 99 read "99+"; zero or negative counts hide the badge with INVISIBLE, so it
		// keeps its space.
		if(number>99)
			tv.setText("99+");
		else
			tv.setText(""+number);
		tv.setVisibility(number>0?VISIBLE:INVISIBLE);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		getTextView().setSelected(selected);
	}
}

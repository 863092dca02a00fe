/*
 * A FrameLayout row that inflates the layout chosen by getLayoutId and exposes its icon, title,
 * text and divider views. Subclasses change the layout or the text view type by overriding
 * getLayoutId and getTextView. init runs from the constructors and applies the optional ListCell
 * XML attributes, and the setters adjust the same views afterwards. The view getters look up their
 * child by id on each call.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;

public class ListCellView extends FrameLayout {

    /**
     * The bottom line, vertical divider and arrow are found once in init; each is null if the
     * inflated layout lacks its id.
     */
    View mLine;
    View mVLine;
    View mArrow;

    public ListCellView(Context context) {
        super(context);
        init(context, null);
    }

    public ListCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImageView getIconView() {
        return (ImageView)findViewById(R.id.cell_icon);
    }

    /**
     * Called from init during construction, so an override runs before the subclass's own fields
     * are initialized and must not depend on them.
     */
    protected int getLayoutId() {
        return R.layout.view_list_cell;
    }
    
    public TextView getTextView() {
        return (TextView)findViewById(R.id.cell_text);
    }

    public TextView getTitleView() {
        return (TextView)findViewById(R.id.cell_title);
    }

    protected void init(Context context, AttributeSet attrs) {

        // Inflates into this view, so the layout's views become children of this FrameLayout.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        mLine = findViewById(R.id.cell_line);
        mVLine = findViewById(R.id.cell_divider);
        mArrow = findViewById(R.id.cell_arrow);
        if (attrs != null) {
            // attributes are read by their index within the ListCell styleable
            TypedArray typedArray = getResources().obtainAttributes(attrs,
                    R.styleable.ListCell);
            String str = typedArray.getString(1);
            getTitleView().setText(str);
            str = typedArray.getString(3);
            getTextView().setHint(str);
            Drawable icon = typedArray.getDrawable(0);
            if (icon != null) {
                getIconView().setImageDrawable(icon);
            }
            // Absent attributes fall back to the defaults given here: divider hidden, no line
            // indent and left-aligned text.
            boolean visible = typedArray.getBoolean(4, false);
            // INVISIBLE keeps the divider's space in the row.
            mVLine.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            float dimen = typedArray.getDimension(5, 0);
            setLineIndentPixel((int)dimen);
            setEditRightAligned(typedArray.getBoolean(6, false));

            boolean hasNoIcon = typedArray.getBoolean(7, false);
            if (hasNoIcon) {
                // Zero width and zero right margin remove the icon's space while the view stays in
                // the layout.
                MarginLayoutParams layoutParams = (MarginLayoutParams) getIconView()
                        .getLayoutParams();
                layoutParams.width = 0;
                layoutParams.rightMargin = 0;
                getIconView().requestLayout();
            }

            typedArray.recycle();
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setArrowVisible(int visiable) {
        mArrow.setVisibility(visiable);
    }

    public void setEditRightAligned(boolean rightAlign) {
        int gravity;
        if (rightAlign)
            gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        else
            gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        getTextView().setGravity(gravity);
    }

    public void setIcon(int id) {
        getIconView().setImageResource(id);
    }

    public void setInputType(int type) {
        getTextView().setInputType(type);
    }

    public void setLineIndent(int indent) {
        MarginLayoutParams lp = (MarginLayoutParams) mLine.getLayoutParams();
        // Converts dp to pixels, so an indent of 16 at density 2 gives a 32px left margin.
        lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indent,
                getResources().getDisplayMetrics());
        mLine.requestLayout();
    }

    public void setLineIndent(boolean hasMargin) {
        setLineIndentPixel(hasMargin ? (int)getResources().getDimension(R.dimen.common_margin) : 0);
    }

    /**
     * Takes pixels as given, unlike setLineIndent(int), which takes dp.
     */
    public void setLineIndentPixel(int indent) {
        MarginLayoutParams lp = (MarginLayoutParams) mLine.getLayoutParams();
        lp.leftMargin = indent;
        mLine.requestLayout();
    }

    public void setPasswrodInputType() {
        getTextView().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void setVLineVisible(boolean visible) {
        mVLine.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}

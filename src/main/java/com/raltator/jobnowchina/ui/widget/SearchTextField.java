/*
 * A compound search field: it inflates a layout holding an icon and an edit text into this frame
 * and takes an optional hint from the IconTextField styleable attributes. Callers reach the text
 * input through getEdit.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.raltator.jobnowchina.business.R;

public class SearchTextField extends FrameLayout {

    View mRoot;
    EditText mEditView;
    ImageView mIconView;

    public SearchTextField(Context context) {
        super(context);
        init(context, null, 0);
    }
    
    public SearchTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SearchTextField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attr, int style) {
        // With attachToRoot true, the inflated views become children of this frame, so the
        // findViewById calls below find them.
        mRoot = LayoutInflater.from(context).inflate(R.layout.view_search_text_field, this, true);
        mIconView = (ImageView) findViewById(R.id.imageView);
        mEditView = (EditText) findViewById(R.id.editText);
        if(attr != null) {
            try {
                TypedArray a = getContext().obtainStyledAttributes(attr,
                        R.styleable.IconTextField, style, 0);
                String hint = a.getString(0);
                // The layout's own hint is replaced only when the attribute is present.
                if(hint != null) {
                    mEditView.setHint(hint);
                }
                a.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public EditText getEdit(){
        return mEditView;
    }
    
}

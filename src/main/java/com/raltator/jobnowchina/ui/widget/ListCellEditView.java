/*
 * Editable cell that inflates view_list_cell_edit, exposes cell_text as an EditText and shows the
 * vertical divider.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.raltator.jobnowchina.business.R;

public class ListCellEditView extends ListCellView {

    EditText editText;

    public ListCellEditView(Context context) {
        super(context);
    }

    
    public ListCellEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    
    @Override
    protected int getLayoutId() {
        return R.layout.view_list_cell_edit;
    }
    
    @Override
    public EditText getTextView() {
        // The cast needs cell_text to be an EditText in this layout; each call also stores the
        // view in editText.
        return editText = (EditText)findViewById(R.id.cell_text);
    }

    
    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // Runs after super.init has found mVLine and applied the XML attributes, so this overrides
        // any divider attribute.
        setVLineVisible(true);
    }

}

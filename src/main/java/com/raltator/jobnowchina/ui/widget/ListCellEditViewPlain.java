/*
 * Editable cell using view_list_cell_edit_plain with its vertical divider hidden; init calls
 * super.init first so mVLine exists, then hides it regardless of the XML divider attribute.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.raltator.jobnowchina.business.R;

public class ListCellEditViewPlain extends ListCellView {

    public ListCellEditViewPlain(Context context) {
        super(context);
    }

    public ListCellEditViewPlain(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_list_cell_edit_plain;
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        setVLineVisible(false);
    }

}

/*
 * Cell inflating view_list_detail_cell, which adds a detail text view. getDetailView looks it up
 * by id on each call; everything else, including attribute handling, comes from ListCellView.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;

public class ListDetailCellView extends ListCellView {

    public ListDetailCellView(Context context) {
        super(context);
    }

    
    public ListDetailCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    
    public TextView getDetailView() {
        return (TextView)findViewById(R.id.cell_detail);
    }

    
    @Override
    protected int getLayoutId() {
        return R.layout.view_list_detail_cell;
    }
    

}

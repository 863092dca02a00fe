/*
 * Callback for a click on an operation item, carrying the same arguments as AdapterView's
 * item-click listener.
 */
package com.raltator.jobnowchina.ui.widget.dialog;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {

	void onOperItemClick(AdapterView<?> parent, View view, int position,
			long id);

}

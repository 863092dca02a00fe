/*
 * Left button of the delete confirmation dialog: it only dismisses the dialog, so no delete
 * request is sent and the form stays as it was.
 */
package com.raltator.jobnowchina.ui.activity.resume;

import android.view.View;

import com.raltator.jobnowchina.ui.widget.CommonDialog;

class CancelDeleteListener implements View.OnClickListener
{
    private final AddPartTimeJobActivity activity;
    CancelDeleteListener(AddPartTimeJobActivity addPartTimeJobActivity, CommonDialog dialog)
    {
        activity = addPartTimeJobActivity;
        this.dialog = dialog;
    }
    private final CommonDialog dialog;

    @Override
    public void onClick(View v)
    {
        this.dialog.dismiss();
    }
}

/*
 * Left button of the leave-without-saving dialog: it dismisses the dialog and keeps the user on
 * the form with their edits.
 */
package com.raltator.jobnowchina.ui.activity.resume;

import android.view.View;

import com.raltator.jobnowchina.ui.widget.CommonDialog;

class DismissExitListener implements View.OnClickListener
{
    private final AddPartTimeJobActivity activity;
    private final CommonDialog dialog;
    DismissExitListener(AddPartTimeJobActivity addPartTimeJobActivity, CommonDialog dialog)
    {
        activity = addPartTimeJobActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}

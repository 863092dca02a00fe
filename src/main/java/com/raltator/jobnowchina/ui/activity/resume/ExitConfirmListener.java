/*
 * Right button of the leave-without-saving dialog: it dismisses the dialog and then calls
 * onBackPressed, dropping the unsaved edits.
 */
package com.raltator.jobnowchina.ui.activity.resume;

import android.view.View;

import com.raltator.jobnowchina.ui.widget.CommonDialog;

class ExitConfirmListener implements View.OnClickListener
{
    private final AddPartTimeJobActivity activity;
    private final CommonDialog dialog;
    ExitConfirmListener(AddPartTimeJobActivity addPartTimeJobActivity, CommonDialog dialog)
    {
        activity = addPartTimeJobActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        activity.onBackPressed();
    }
}

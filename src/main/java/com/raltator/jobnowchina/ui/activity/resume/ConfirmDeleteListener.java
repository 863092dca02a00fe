/*
 * Right button of the delete confirmation dialog: it dismisses the dialog and then calls the
 * activity's delete, which sends the delete request.
 */
package com.raltator.jobnowchina.ui.activity.resume;

import android.view.View;

import com.raltator.jobnowchina.ui.widget.CommonDialog;

class ConfirmDeleteListener implements View.OnClickListener
{
    private final AddPartTimeJobActivity activity;
    private final CommonDialog dialog;
    ConfirmDeleteListener(AddPartTimeJobActivity addPartTimeJobActivity, CommonDialog dialog)
    {
        activity = addPartTimeJobActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        this.dialog.dismiss();
        this.activity.delete();
    }
}

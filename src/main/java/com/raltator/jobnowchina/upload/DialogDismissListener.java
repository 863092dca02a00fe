/*
 * Click handler for the action dialog's negative button; it only closes the dialog and changes no
 * upload state.
 */
package com.raltator.jobnowchina.upload;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

	final UploadImageController controller;

	DialogDismissListener(UploadImageController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

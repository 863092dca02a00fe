/*
 * Handles a choice in the action dialog that UploadImageController shows for a thumb whose upload
 * failed or is pending. Item 0 retries a failed upload or cancels a pending one; item 1 deletes
 * the image and refreshes the thumb row.
 */
package com.raltator.jobnowchina.upload;

import android.content.DialogInterface;
import android.view.View;

import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.UploadImg;

class ImageActionListener implements DialogInterface.OnClickListener {

	final UploadImageController controller;
	final int action;
	final View thumb;

	ImageActionListener(UploadImageController controller, int action,
			View thumb) {
		this.controller = controller;
		this.action = action;
		this.thumb = thumb;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// the first option is for upload error
		if (which == 0) {
			// Action 2 is the failed-upload dialog; for any other action a cancel only happens
			// while the tag still has status 3.
			if (action == 2) {
				controller.retryUpload(thumb);
			} else if (((UploadImg) thumb.getTag()).status == 3) {// cancel upload
				UploadManager2.getInstance(App.getInstance()).removeUpload(
						((UploadImg) thumb.getTag()));
			}
		} else if (which == 1) {
			// Item 1 exists only in the failed, non-avatar dialog; the opt slot is reset by hand
			// since refreshViews covers grid thumbs only.
			if (thumb.getId() == R.id.btn_opt_upload) {
				controller.optImage.setTag(null);
				controller.optImage.setImageBitmap(null);
				controller.optImage.setBackgroundResource(R.drawable.icon_add);
				controller.optDesc.setVisibility(View.VISIBLE);
				controller.optProgress.setVisibility(View.GONE);		
			}else {
				/**
				 * when defaultPaths remove the object, the list will shift the
				 * other views
				 */
				controller.defaultPaths.remove(thumb.getTag().toString());
				thumb.setTag(null);
				controller.refreshViews();
			}
		}
	}
}

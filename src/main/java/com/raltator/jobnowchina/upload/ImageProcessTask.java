/*
 * Turns a picked file path into an UploadImg off the main thread and passes it to the controller's
 * handler, which starts the upload. Grid thumbs get a square thumb size and the user_pic/ prefix;
 * the avatar and opt slots get size 0 and the user_avatar/ prefix.
 */
package com.raltator.jobnowchina.upload;

import android.net.Uri;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.UploadImg;
import com.raltator.jobnowchina.util.DisplayUtils;

import java.io.File;

class ImageProcessTask implements Runnable {

	final UploadImageController controller;
	String path;

	public ImageProcessTask(UploadImageController controller, String path) {
		this.controller = controller;
		this.path = path;
	}

	@Override
	public void run() {
		controller.showLoading2(true);
		String prefix;
		int w;
		try {
			if (controller.lastClickedId != R.id.avatar
					&& controller.lastClickedId != R.id.btn_opt_upload) {
				// thumb width: screen width minus seven 10dp gaps, split in six
				int[] screens = DisplayUtils.getScreenSize(controller.activityRef
						.get());
				// Example: a 1080 px screen with 30 px per 10dp gives (1080 - 210) / 6 = 145 px.
				w = (screens[0] - DisplayUtils.dpToPx(10.0F) * 7) / 6;
				prefix = "user_pic/";
			} else {
				w = 0;
				prefix = "user_avatar/";
			}

			UploadImg upload = new UploadImg();
			File file = new File(path);
			upload.file = file;
			upload.prefix = prefix;
			upload.width = w;
			upload.height = w;
			upload.format = path;
			upload.imgRes = controller.lastClickedId;
			upload.uri = Uri.fromFile(file).toString();		
			upload.status = 3;
			// Message what 0 carries the upload to UploadHandler, which hides the loading dialog
			// and uploads it.
			controller.handler.obtainMessage(0, upload).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure no message is sent, so the loading dialog must be hidden here.
			controller.showLoading2(false);
		}
	}
}

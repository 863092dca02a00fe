/*
 * Receives the path of a picked or cropped image and starts an ImageProcessTask for it on a new
 * background thread.
 */
package com.raltator.jobnowchina.upload;

import android.graphics.Bitmap;

class ImagePickListener implements ImagePickCallback {

	final UploadImageController controller;

	ImagePickListener(UploadImageController controller) {
		this.controller = controller;
	}

	@Override
	public void onImagePicked(Bitmap bm, String fPath) {
		new Thread(new ImageProcessTask(controller, fPath)).start();
	}
}

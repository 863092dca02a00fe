/*
 * Receives the UploadImg built by ImageProcessTask on the handler's looper thread, hides the
 * loading dialog and starts the upload through UploadManager2.
 */
package com.raltator.jobnowchina.upload;

import android.os.Handler;
import android.os.Message;

import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.model.UploadImg;

class UploadHandler extends Handler {

	final UploadImageController controller;

	UploadHandler(UploadImageController controller) {
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		controller.showLoading2(false);
		UploadManager2.getInstance(App.getInstance()).uploadImage((UploadImg) msg.obj);
	}
}

/*
 * Shows or hides the activity's loading dialog on the UI thread when showLoading2 is called from a
 * background thread; the activity must extend BaseActivity.
 */
package com.raltator.jobnowchina.upload;

import com.raltator.jobnowchina.ui.activity.BaseActivity;

class LoadingRunnable implements Runnable {

	final UploadImageController controller;
	final boolean show;

	LoadingRunnable(UploadImageController controller, boolean show) {
		this.show = show;
		this.controller = controller;
	}

	@Override
	public void run() {
		if (show) {
			((BaseActivity) controller.activityRef.get()).showLoading("读取图片信息,请稍等...");
		} else {
			((BaseActivity) controller.activityRef.get()).hideLoading();
		}
	}
}

/*
 * Listener that UploadManager2 notifies when an upload starts, succeeds, fails or is cancelled.
 */
package com.raltator.jobnowchina.upload;

import com.raltator.jobnowchina.model.UploadImg;

public interface UploadCallback2 {

	public void beforeLoad(UploadImg image);

	public void afterLoad(String[] paths, UploadImg images);

	public void onError(UploadImg image);

	public void onCancel(int res);
}

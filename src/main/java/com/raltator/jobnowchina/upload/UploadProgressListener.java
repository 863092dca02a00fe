/*
 * Upload listener that also receives video upload progress as a fraction of bytes sent.
 */
package com.raltator.jobnowchina.upload;

public interface UploadProgressListener extends UploadCallback2 {
	
	public void onProgress(float percent);
	
}

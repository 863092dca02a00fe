package com.raltator.jobnowchina.upload;

/**
 * Events of one CloudManager upload task. onUploadWillBegin and onUploadCancelled come on the
 * caller's thread, progress and completion on the upload's own thread.
 */
public interface UploadCallback {

	public void onUploadWillBegin(int taskId);

	public void onUploadProgress(long totalBytes, long sentBytes);

	/**
	 * url is where the file store serves the file, or "" when the upload failed.
	 */
	public void onUploadComplete(boolean success, String url);

	public void onUploadCancelled();
}

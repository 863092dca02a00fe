/*
 * Tracks one video upload for UploadManager2, following the same stages as the photo callback but
 * marking fileType 2. On success it triggers a media scan of the file's folder, deletes the local
 * file, stores the uploaded and transcoded URLs and notifies the listener on the top activity's UI
 * thread. It also reports progress, but only to a listener that implements UploadProgressListener.
 */
package com.raltator.jobnowchina.upload;

import android.content.Intent;
import android.net.Uri;

import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.model.UploadImg;
import com.raltator.jobnowchina.util.ActivityStack;
import com.raltator.jobnowchina.util.Logger;
import com.raltator.jobnowchina.video.VideoFileUtils;

class VideoUploadCallback implements UploadCallback {
	final UploadManager2 manager;
	final UploadImg image;
	
	
	VideoUploadCallback(UploadManager2 manager,UploadImg image){
		this.manager = manager;
		this.image = image;
	}

	@Override
	public void onUploadCancelled() {
		try {
			manager.pendingUploads.remove(image);
			manager.runningTasks.remove(image.imgRes);
			if (manager.callback != null)
				manager.callback.onCancel(image.imgRes);
		} catch (Exception e) {
		}
	}

	@Override
	public void onUploadComplete(boolean succ, String url) {
		manager.pendingUploads.remove(image);
		try {
			manager.runningTasks.remove(image.imgRes);
			if (url == null || url.length() == 0) {
				image.status = 2;
				if (manager.callback != null)
					manager.callback.onError(image);
				return;
			}
			
			// let the media scanner see the video's folder
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(image.file.getParentFile());
			intent.setData(uri);
			App.getAppContext().sendBroadcast(intent);
			
			// paths[0] is the uploaded URL and paths[1] the transcoded video URL.
			final String[] paths = new String[]{url,ClouldUtils.getTranscodedVideoUrl(url)};
			// image.file is read above for the scan folder, so deleting and nulling it must come
			// after.
			VideoFileUtils.deleteFile(image.file);
			image.file = null;
	    	image.status = 1;
	    	image.paths = paths;
	    	ActivityStack.getInstance().getTopActivity().runOnUiThread(new VideoLoadNotifier(this,paths));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onUploadProgress(long totalBytes, long sentBytes) {
		if (manager.callback != null && manager.callback instanceof UploadProgressListener) {
			// Example: 512 of 2048 bytes gives 0.25; float division by a zero total yields NaN or
			// Infinity rather than throwing.
			float current = (sentBytes * 1.0f)/totalBytes;
			Logger.error("", "  percent  "+current);
			((UploadProgressListener)manager.callback).onProgress(current);
		}
	}

	@Override
	public void onUploadWillBegin(int taskId) {
		manager.pendingUploads.add(image);
		image.fileType = 2;
		image.status = 3;
		image.taskId = taskId;
		if (manager.callback != null)
			manager.callback.beforeLoad(image);
	}
	
}

/*
 * Tracks one photo upload for UploadManager2 and relays its stages to the manager's listener.
 * onUploadWillBegin adds the upload to pendingUploads and marks it status 3; completion or cancel
 * removes it again. An empty URL marks the upload failed with status 2; a URL marks it done with
 * status 1, stores the original and thumbnail URLs and notifies the listener on the top activity's
 * UI thread.
 */
package com.raltator.jobnowchina.upload;

import android.content.Intent;
import android.net.Uri;

import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.model.UploadImg;
import com.raltator.jobnowchina.util.ActivityStack;

class PhotoUploadCallback implements UploadCallback {
	
	final UploadManager2 manager;
	final UploadImg image;
	
	
	PhotoUploadCallback(UploadManager2 manager,UploadImg image){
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
			// let the media scanner see the image's folder
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(image.file.getParentFile());
			intent.setData(uri);
			App.getAppContext().sendBroadcast(intent);
			// paths[0] is the uploaded URL and paths[1] its thumbnail URL; getPathsString later
			// reads paths[0].
			final String[] paths = new String[]{url,ClouldUtils.getThumbnailUrl(url)};
			image.file = null;
	    	image.status = 1;
	    	image.paths = paths;
	    	ActivityStack.getInstance().getTopActivity().runOnUiThread(new PhotoLoadNotifier(this,paths));			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onUploadProgress(long totalBytes, long sentBytes) {
		
	}

	@Override
	public void onUploadWillBegin(int taskId) {
		manager.pendingUploads.add(image);
		// fileType 1 tells cancelAll and removeUpload to cancel a photo task.
		image.fileType = 1;
		image.status = 3;
		image.taskId = taskId;
		if (manager.callback != null)
			manager.callback.beforeLoad(image);
	}
	
}

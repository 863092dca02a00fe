/*
 * Single shared entry point that starts photo and video uploads through CloudManager and tracks
 * them. Each upload gets a callback object that adds it to pendingUploads when its task begins,
 * removes it on completion or cancel, and forwards start, success, failure and cancel to the one
 * registered listener. cancelAll and removeUpload use the stored fileType and taskId to cancel the
 * matching cloud task.
 */
package com.raltator.jobnowchina.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.raltator.jobnowchina.model.UploadImg;

import java.util.ArrayList;
import java.util.List;

public class UploadManager2 {
	
	private static UploadManager2 instance;
	private Context context;
	UploadCallback2 callback;
	List<UploadImg> pendingUploads;
	SparseArray<AsyncTask<String,String,String[]>>runningTasks;
	
	
	private UploadManager2(Context context) {
		this.context = context;
		runningTasks = new SparseArray<AsyncTask<String,String,String[]>>();
		pendingUploads = new ArrayList<UploadImg>();
	}

	/**
	 * Lazily created; the context of the first call is kept for all later ones.
	 */
	public static UploadManager2 getInstance(Context context) {
		if (instance == null) {
			instance = new UploadManager2(context);
		}
		return instance;
	}
	
	/**
	 * Cancels each pending task by type, 1 being photo and anything else video, then empties the
	 * list.
	 */
	public void cancelAll(){
		for (UploadImg img: pendingUploads) {
			if (img.fileType == 1) 
				CloudManager.getInstance(context).cancelPhotoTask(img.taskId);
			else 
				CloudManager.getInstance(context).cancelVideoTask(img.taskId);
		}
		pendingUploads.clear();
	}

	public void uploadImage(UploadImg upload) {
		if (upload != null) {
			CloudManager cloudManager = CloudManager.getInstance(context);
			cloudManager.uploadPhoto(upload.file.getPath(),
					ClouldUtils.generatePhotoPath(), new PhotoUploadCallback(this,
							upload));
		}
	}

	public void setCallback(UploadCallback2 callback) {
		this.callback = callback;
	}

	public void removeUpload(UploadImg upload) {
		pendingUploads.remove(upload);
		if (upload.fileType == 1)
			CloudManager.getInstance(context).cancelPhotoTask(upload.taskId);
		else 
			CloudManager.getInstance(context).cancelVideoTask(upload.taskId);
			
	}

	@SuppressLint("NewApi")
	public void uploadVideo2(UploadImg upload) {
		CloudManager.getInstance(context).uploadVideo(
				upload.file.getPath(),
				ClouldUtils.generateVideoPath(),
				new VideoUploadCallback(this, upload));
	};
	
	
}

/*
 * Keeps one shared instance holding the current bucket and signature for photos and for videos,
 * and a table of running upload tasks by id. upload registers a task, tells the callback its id,
 * and runs the task on a new thread, first fetching a signature when none is held. The task
 * streams the file with progress reports, then ends through finish, which removes it from the
 * table unless cancel already did; the callback then gets onUploadComplete, or after a cancel only
 * onUploadCancelled. Buckets, signs, the task table and the id counter are read and updated under
 * the instance's lock.
 */
package com.raltator.jobnowchina.upload;

import android.content.Context;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.raltator.jobnowchina.model.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads photos and videos to the cloud file store beside the API (API domain without "/api",
 * then /files/<bucket><remote path>), signed with the bucket's signature, and reports the URL the
 * store returns. Each upload is a task with an id that can be cancelled. A bucket without a
 * signature gets one from the server first.
 */
public class CloudManager {

	private static CloudManager instance;
	private final Context context;
	/**
	 * Running tasks by id; cancel and finish each remove a task, and whichever comes first decides
	 * which callback it gets.
	 */
	private final SparseArray<UploadTask> tasks = new SparseArray<UploadTask>();
	/**
	 * Ids start at 1 and grow by one per upload for the life of the instance.
	 */
	private int nextTaskId = 1;
	String photoBucket = ClouldUtils.bucket(ClouldUtils.Type.IMAGE);
	String photoSign;
	String videoBucket = ClouldUtils.bucket(ClouldUtils.Type.VIDEO);
	String videoSign;

	private CloudManager(Context context) {
		// Application context, so the shared instance holds no activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized CloudManager getInstance(Context context) {
		if (instance == null)
			instance = new CloudManager(context);
		return instance;
	}

	/**
	 * A null bucket keeps the current one, but the sign is always replaced, so null clears it and
	 * the next upload asks the server again.
	 */
	public synchronized void updatePhotoBucket(String bucket, String sign) {
		if (bucket != null)
			photoBucket = bucket;
		photoSign = sign;
	}

	public synchronized void updateVideoBucket(String bucket, String sign) {
		if (bucket != null)
			videoBucket = bucket;
		videoSign = sign;
	}

	public void uploadPhoto(String localPath, String remotePath, UploadCallback callback) {
		upload(ClouldUtils.Type.IMAGE, localPath, remotePath, callback);
	}

	public void uploadVideo(String localPath, String remotePath, UploadCallback callback) {
		upload(ClouldUtils.Type.VIDEO, localPath, remotePath, callback);
	}

	public void cancelPhotoTask(int taskId) {
		cancel(taskId);
	}

	public void cancelVideoTask(int taskId) {
		cancel(taskId);
	}

	private void upload(final ClouldUtils.Type type, String localPath, String remotePath, UploadCallback callback) {
		final UploadTask task;
		String sign;
		synchronized (this) {
			task = new UploadTask(nextTaskId++, type, localPath, remotePath, callback);
			tasks.put(task.id, task);
			// Read under the same lock the update methods take.
			sign = type == ClouldUtils.Type.IMAGE ? photoSign : videoSign;
		}
		// Called before any network work, so the caller holds the id and can cancel at once.
		callback.onUploadWillBegin(task.id);
		if (sign != null) {
			new Thread(task).start();
			return;
		}
		ClouldUtils.requestSignature(context, type, new SignatureCallback() {

			@Override
			public void onSignatureGet(boolean success, String bucket, String sign) {
				if (type == ClouldUtils.Type.IMAGE)
					updatePhotoBucket(bucket, sign);
				else
					updateVideoBucket(bucket, sign);
				new Thread(task).start();
			}
		});
	}

	private void cancel(int taskId) {
		UploadTask task;
		synchronized (this) {
			task = tasks.get(taskId);
			if (task == null)
				return;
			tasks.remove(taskId);
			task.cancelled = true;
		}
		// The callback runs outside the lock; the worker sees the volatile cancelled flag and
		// stops before its next read.
		task.callback.onUploadCancelled();
	}

	/**
	 * Ends a task that was not cancelled; true when it was still running.
	 */
	synchronized boolean finish(UploadTask task) {
		if (task.cancelled)
			return false;
		tasks.remove(task.id);
		return true;
	}

	String storeUrl(String bucket, String remotePath) {
		String api = Constant.getApiDomain();
		// An API domain ending in /api loses those 4 characters, so host/api with path
		// /photo/a.jpg gives host/files/<bucket>/photo/a.jpg.
		String host = api.endsWith("/api") ? api.substring(0, api.length() - 4) : api;
		return host + "/files/" + bucket + (remotePath.startsWith("/") ? "" : "/") + remotePath;
	}

	class UploadTask implements Runnable {
		final int id;
		final ClouldUtils.Type type;
		final String localPath;
		final String remotePath;
		final UploadCallback callback;
		volatile boolean cancelled;

		UploadTask(int id, ClouldUtils.Type type, String localPath, String remotePath, UploadCallback callback) {
			this.id = id;
			this.type = type;
			this.localPath = localPath;
			this.remotePath = remotePath;
			this.callback = callback;
		}

		@Override
		public void run() {
			// Any failure leaves url empty, which onUploadComplete reports as unsuccessful.
			String url = "";
			try {
				url = send();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			// A cancelled task gets no completion call, since cancel already told the callback.
			if (finish(this))
				callback.onUploadComplete(url.length() > 0, url);
		}

		String send() throws IOException {
			String bucket, sign;
			// Bucket and sign are read at send time, so one fetched after the task was queued is
			// used.
			synchronized (CloudManager.this) {
				bucket = type == ClouldUtils.Type.IMAGE ? photoBucket : videoBucket;
				sign = type == ClouldUtils.Type.IMAGE ? photoSign : videoSign;
			}
			File file = new File(localPath);
			long total = file.length();
			HttpURLConnection conn = (HttpURLConnection) new URL(storeUrl(bucket, remotePath)).openConnection();
			try {
				conn.setDoOutput(true);
				// The body length is the file size, so the request streams without buffering the
				// whole file.
				conn.setFixedLengthStreamingMode(total);
				if (sign != null)
					conn.setRequestProperty("Authorization", sign);
				byte[] buf = new byte[16 * 1024];
				long sent = 0;
				InputStream in = new FileInputStream(file);
				try {
					OutputStream out = conn.getOutputStream();
					// Progress is reported after each chunk of up to 16 KB, on this worker thread.
					for (int n; !cancelled && (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						sent += n;
						callback.onUploadProgress(total, sent);
					}
					// A cancelled upload returns before any response is read.
					if (cancelled)
						return "";
					out.close();
				} finally {
					in.close();
				}
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
					throw new IOException("upload refused: HTTP " + conn.getResponseCode());
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				InputStream body = conn.getInputStream();
				for (int n; (n = body.read(buf)) > 0;)
					reply.write(buf, 0, n);
				body.close();
				// The reply is JSON whose url field is the stored file's address; a missing field
				// counts as failure.
				String url = JSON.parseObject(reply.toString("UTF-8")).getString("url");
				return url == null ? "" : url;
			} finally {
				conn.disconnect();
			}
		}
	}
}

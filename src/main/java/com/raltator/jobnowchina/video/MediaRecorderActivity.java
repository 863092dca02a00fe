/*
 * Ties the camera to the resumed state and the preview to the surface: onResume and surfaceCreated
 * each start the preview only when the other is ready, so the one that runs second starts it. A
 * non-null mRecorder means a recording is running; the camera is unlocked for the recorder while
 * it records and locked again when the recorder is released. mValid is cleared at each start and
 * set by the progress view's callback, and it decides whether a tap may stop the recording.
 */
package com.raltator.jobnowchina.video;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.RecordProgressView;

import java.io.File;
import java.io.IOException;

/**
 * Records the video introduction with the camera. A tap starts recording and a second tap ends it
 * once the progress bar has passed its midpoint (the minimum length); at the maximum it ends by
 * itself. Finishes with result code 2 and the recorded file under "path".
 */
public class MediaRecorderActivity extends BaseActivity implements SurfaceHolder.Callback,
		View.OnClickListener, RecordProgressView.RecordCallBack, MediaRecorder.OnInfoListener {

	public static final int RESULT_RECORDED = 2;
	/**
	 * In milliseconds; the recorder reports reaching it through onInfo, which then ends the
	 * recording.
	 */
	private static final int MAX_DURATION = 20000;

	private SurfaceView mSurface;
	private RecordProgressView mProgress;
	private Button mRecord;
	private Camera mCamera;
	private MediaRecorder mRecorder;
	private File mFile;
	private boolean mSurfaceReady;
	private boolean mValid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_recorder);
		mSurface = (SurfaceView) findViewById(R.id.surface_view);
		mSurface.getHolder().addCallback(this);
		mProgress = (RecordProgressView) findViewById(R.id.record_progress);
		mRecord = getButton(R.id.record);
		mRecord.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open() returns null when there is no back-facing camera and throws when the
			// camera cannot be opened; both lead to the same toast.
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			mCamera = null;
		}
		if (mCamera == null) {
			toast(R.string.camera_fail);
		} else if (mSurfaceReady) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		// Leaving while recording drops the unfinished file.
		if (mRecorder != null) {
			releaseRecorder();
			VideoFileUtils.deleteFile(mFile);
			mRecord.setText(R.string.record_start);
		}
		if (mCamera != null) {
			// The camera is released on every pause so other apps can use it; onResume opens it
			// again.
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mSurface.getHolder());
			mCamera.startPreview();
		} catch (IOException e) {
			toast(R.string.camera_fail);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceReady = false;
	}

	@Override
	public void onClick(View v) {
		if (mRecorder == null) {
			startRecording();
		} else if (mValid) {
			finishRecording();
		} else {
			toast(R.string.record_too_short);
		}
	}

	private void startRecording() {
		if (mCamera == null) {
			toast(R.string.camera_fail);
			return;
		}
		// The current time in milliseconds gives each take its own file.
		mFile = new File(VideoStorage.getStorageDir(), System.currentTimeMillis() + ".mp4");
		mRecorder = new MediaRecorder();
		try {
			// The camera must be unlocked before setCamera; the setters then follow the order
			// MediaRecorder requires (sources, output format, encoders and size, output file,
			// prepare, start), and reordering them makes it throw IllegalStateException.
			mCamera.unlock();
			mRecorder.setCamera(mCamera);
			mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mRecorder.setVideoSize(640, 480);
			mRecorder.setMaxDuration(MAX_DURATION);
			mRecorder.setOnInfoListener(this);
			mRecorder.setOutputFile(mFile.getAbsolutePath());
			mRecorder.setPreviewDisplay(mSurface.getHolder().getSurface());
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			releaseRecorder();
			toast(R.string.camera_fail);
			return;
		}
		// Set only after start succeeded; a failed start leaves mRecorder null, so the next tap
		// tries again.
		mValid = false;
		mProgress.setRecordCallBack(this);
		mProgress.start();
		mRecord.setText(R.string.record_stop);
	}

	private void finishRecording() {
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// Stopped before any frame was written; the file is returned as it is.
		}
		releaseRecorder();
		setResult(RESULT_RECORDED, new Intent().putExtra("path", mFile.getAbsolutePath()));
		finish();
	}

	private void releaseRecorder() {
		// Uses the recorder, so it may run only while mRecorder is not null, as every caller
		// checks or ensures.
		mRecorder.reset();
		mRecorder.release();
		mRecorder = null;
		if (mCamera != null) {
			mCamera.lock();
		}
	}

	@Override
	public void onRecordValid() {
		mValid = true;
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// The null check stops an event that arrives after the recording has already ended from
		// finishing a second time.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED && mRecorder != null) {
			finishRecording();
		}
	}
}

/*
 * Lets a user record a short video introduction for their resume, preview it, upload it and save
 * its address to the server. When the window attaches, the activity fetches any existing video
 * address. If one exists, it fills mUrls, sets isModify and loads a rounded thumbnail in the
 * background. Recording returns a local path through onActivityResult. The right button, after a
 * wifi prompt if needed, calls upload, which saves resume progress and hands the file to
 * UploadManager2 with this activity as callback. The upload callbacks update the thumbnail, play
 * icon and progress view, and afterLoad posts the uploaded address before goPage leaves the
 * screen.
 */
package com.raltator.jobnowchina.ui.activity.resume;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.UploadImg;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.HomeActivity;
import com.raltator.jobnowchina.ui.activity.job.QuickJobDetailActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.ProgressImageView;
import com.raltator.jobnowchina.upload.ClouldUtils;
import com.raltator.jobnowchina.upload.UploadManager2;
import com.raltator.jobnowchina.upload.UploadProgressListener;
import com.raltator.jobnowchina.util.ActivityStack;
import com.raltator.jobnowchina.util.CommonUtils;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.util.Logger;
import com.raltator.jobnowchina.util.NetworkUtils;
import com.raltator.jobnowchina.video.MediaRecorderActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VedioIntroduceActivity extends BaseActivity implements
		OnClickListener, UploadProgressListener {

	ImageView thumbnail, play;
	ProgressImageView progress;
	/**
	 * Set once the server reports an existing video address; afterLoad then calls the modify
	 * endpoint instead of the create endpoint.
	 */
	boolean isModify;
	private boolean fromEdit;
	/**
	 * Local file path of the newly recorded video, set from the recorder's result; upload treats
	 * an empty value as nothing to upload.
	 */
	private String path;
	/**
	 * Transcoded remote addresses of the existing video; the first one becomes the thumbnail tag
	 * so a tap plays it.
	 */
	List<String> mUrls = new ArrayList<String>();
	String url = "http://media.example/user_video/2015/10/23/a-1abfcbf3-3a84-472a-8027-3c0e63550f13.3gp";

	/**
	 * Address returned by the uploader in afterLoad, sent to the server and passed back to the
	 * editor by goPage.
	 */
	private String videoUrl;

	@Override
	protected void onDestroy() {
		// Clears the shared uploader's callback so later upload events are not delivered to this
		// finished activity.
		UploadManager2.getInstance(this).setCallback(null);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_vedio_introduce);
		setTitle(R.string.vedio_introduce);
		// Tells goPage whether to return a result to the resume editor instead of going home.
		fromEdit = getIntent().getBooleanExtra("from_edit", false);
		init();
	}

	/**
	 * Set by upload only when there is no new recording, so submitProgress's success leaves the
	 * screen itself; with a file, afterLoad's save does that instead.
	 */
	boolean isUpload = false;

	// Leaves this screen once the video step is done
	final void goPage() {
		// A nonzero pending count returns to QuickJobDetailActivity, clearing activities above it;
		// otherwise the editor gets RESULT_OK with videoUrl when opened from_edit, or the stack
		// navigates to HomeActivity.
		if (App.getInstance().pendingCount != 0) {
			Intent intent = new Intent(this,
					QuickJobDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		} else  {
			if (fromEdit) {
				Intent intent = new Intent(this, EditResumeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("videoUrl", videoUrl);
				// The result is set before finish so the editor receives videoUrl.
				setResult(RESULT_OK, intent);
				finish();
			} else {
				ActivityStack.getInstance().navigateTo(HomeActivity.class, null);
				onBackPressed();
			}

		}
	}

	private void init() {
		thumbnail = (ImageView) findViewById(R.id.thumbnail);
		play = (ImageView) findViewById(R.id.action);
		progress = (ProgressImageView) findViewById(R.id.progress);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the recorder launched from onClick; only result code 2 is treated as a
		// finished recording carrying a "path" extra.
		if (requestCode == 1 && resultCode == 2) {
			path = data.getStringExtra("path");
			getButton(R.id.take_vedio).setText(R.string.take_vedio_again);
			File file = new File(path);
			// Builds a 100x100 frame from the file URI for the preview; the tag lets a tap on the
			// thumbnail play the local file.
			Bitmap bitmap = CommonUtils.getVideoFrame(Uri.fromFile(file)
					.toString(), 100, 100);
			thumbnail.setImageBitmap(bitmap);
			thumbnail.setTag(Uri.fromFile(file).toString());
			thumbnail.setOnClickListener(this);
			play.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The fetch starts once the window attaches, after init has found the views the response
		// writes to.
		loadVideoUrl();
	}

	final void loadVideoThumbnail(String[] mes) {
		new AsyncTask<String, Void, Bitmap[]>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Bitmap[] doInBackground(String[] videoUrl) {
				int length = videoUrl.length;
				Bitmap[] bitmaps = new Bitmap[length];
				for (int i = 0; i < length; i++) {
					try {
						bitmaps[i] = CommonUtils.getVideoFrame(
								videoUrl[i], 100, 100);
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
				return bitmaps;
			}

			protected void onPostExecute(Bitmap[] bitmaps) {
				super.onPostExecute(bitmaps);
				// Only the first frame is shown; with no existing video the array is empty and the
				// views are left unchanged.
				if (bitmaps.length > 0) {
					thumbnail.setImageBitmap(CommonUtils.toRoundedCorner(
							bitmaps[0], DisplayUtils.dp2px(20f)));
					thumbnail.setTag(mUrls.get(0));
					thumbnail.setOnClickListener(VedioIntroduceActivity.this);
					play.setVisibility(View.VISIBLE);
				}
			}
		}.execute(mes);
	}

	private void loadVideoUrl() {

		new JSHttp().post("/personalResume/getPersonalResumeBasicInfo",
				Resp.VideoResp.class, new PostResponseListener() {

					// A missing or empty personalVidioUrl leaves mUrls empty and isModify false,
					// so a later upload creates the record; thumbnail loading still runs, with an
					// empty array.
					public void onPostResponse(JSHttp http, BaseResponse resp) {
						try {
							Resp.VideoResp res = (Resp.VideoResp) resp;
							if (res.success) {
								if (res.video != null
										&& !TextUtils
												.isEmpty(res.video.personalVidioUrl)) {
									mUrls.add(ClouldUtils
											.getTranscodedVideoUrl(res.video.personalVidioUrl));

									isModify = true;
								}
								String[] videoSize = new String[mUrls.size()];
								String[] mStrings = mUrls.toArray(videoSize);
								loadVideoThumbnail(mStrings);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Updates the existing record's video address; on success leaves via goPage, otherwise shows
	 * the server message, and exceptions in the handler are dropped.
	 */
	private void modifyVidoUrl() {
		JSHttp http = new JSHttp();
		http.putToBody("personalVidioUrl", videoUrl);
		Logger.debug("", videoUrl);
		http.post("/personalResume/modifyPersonalResumeBasicInfo",
				Resp.SimpleResp.class, new PostResponseListener() {

					public void onPostResponse(JSHttp http, BaseResponse resp) {
						try {
							Resp.SimpleResp res = (Resp.SimpleResp) resp;
							if (res.success) {
								goPage();
								toast(R.string.upload_success);
							} else {
								toast(resp.msg);
							}
						} catch (Exception e) {
						}
					}
				});
	}
	/**
	 * Same flow as modifyVidoUrl but against the create endpoint, used when no video address
	 * existed.
	 */
	private void saveVidoUrl() {
		JSHttp http = new JSHttp();
		http.putToBody("personalVidioUrl", videoUrl);
		Logger.debug("", videoUrl);
		http.post("/personalResume/createPersonalResumeBasicInfo",
				Resp.SimpleResp.class, new PostResponseListener() {

					public void onPostResponse(JSHttp http, BaseResponse resp) {
						try {
							Resp.SimpleResp res = (Resp.SimpleResp) resp;
							if (res.success) {
								goPage();
								toast(R.string.upload_success);
							} else {
								toast(resp.msg);
							}
						} catch (Exception e) {
						}
					}
				});
	}


	/**
	 * Warns before uploading without wifi; only the right button proceeds to upload, the left just
	 * closes the dialog.
	 */
	private void show() {
		final CommonDialog dialog = new CommonDialog(this,
				R.style.CommonDialogStyle);
		dialog.show();
		dialog.setMessage(R.string.continue_without_wifi);
		dialog.setLeft_Ocl(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setRight_Ocl(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
				upload();
			}
		});
	}

	/**
	 * Same prompt before playing a remote video without wifi; confirming opens the player with
	 * videoPath.
	 */
	private void show(final String videoPath) {
		final CommonDialog dialog = new CommonDialog(this,
				R.style.CommonDialogStyle);
		dialog.show();
		dialog.setMessage(R.string.continue_without_wifi);
		dialog.setLeft_Ocl(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setRight_Ocl(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(VedioIntroduceActivity.this,
						VideoPlayerActivity.class);
				intent.putExtra("path", videoPath);
				startActivity(intent);
			}
		});
	}
	@Override
	public void onRightButtonPressed() {
		super.onRightButtonPressed();
		if (!NetworkUtils.isWifi(this)) {
			show();
		} else {
			upload();
		}
	}

	/**
	 * Posts resume progress step 4 and mirrors it into the locally saved User; success leaves the
	 * screen only when isUpload is set.
	 */
	private void submitProgress() {
		JSHttp http = new JSHttp();
		http.putToBody("progress", 4);
		http.post("/personalResume/savePersonalResumeProgress",
				Resp.SimpleResp.class, new PostResponseListener() {

					public void onPostResponse(JSHttp http, BaseResponse resp) {
						try {
							Resp.SimpleResp res = (Resp.SimpleResp) resp;
							if (res.success) {
								User user = User.getUser();
								user.resumeProgress = 4;
								user.save();
								if (isUpload) {
									goPage();
								}
							} else {
								toast(resp.msg);
							}
						} catch (Exception e) {
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Taps on image views play or retry; a tap on any other view opens the recorder with
		// request code 1.
		if (v instanceof ImageView) {
			// A String tag is a local or remote address to play, while an UploadImg tag is set by
			// onError, so tapping retries that failed upload.
			if (v.getTag() instanceof String && !TextUtils.isEmpty(v.getTag().toString())) {
				String video = (String) v.getTag();
				// Ask before streaming a remote video without wifi
				if (video.contains("http:") && !NetworkUtils.isWifi(this)) {
					show(video);
					return;

				}
				Intent intent = new Intent(this, VideoPlayerActivity.class);
				intent.putExtra("path", video);
				startActivity(intent);
			} else {
				if (v.getTag() instanceof UploadImg) {
					UploadManager2.getInstance(this).uploadVideo2(
							(UploadImg) v.getTag());
				}
			}

		} else {
			Intent intent = new Intent(this, MediaRecorderActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onError(UploadImg img) {
		// Tags both views with the failed item so a tap in onClick retries it.
		play.setVisibility(View.VISIBLE);
		play.setImageResource(R.drawable.play_reupload);
		thumbnail.setTag(img);
		play.setTag(img);
		progress.setVisibility(View.GONE);
		toast(R.string.upload_fail);
	}

	@Override
	public void afterLoad(String[] urls, UploadImg img) {
		// Only the first returned address is used; isModify from the initial fetch picks modify or
		// create.
		this.videoUrl = urls[0];
		if (isModify) {
			modifyVidoUrl();
		} else {
			saveVidoUrl();
		}
		play.setVisibility(View.VISIBLE);
		play.setImageResource(R.drawable.play_big);
		play.setTag(urls[0]);
		thumbnail.setTag(urls[0]);
		progress.setVisibility(View.GONE);
	}

	@Override
	public void beforeLoad(UploadImg img) {
		// Relies on path set by onActivityResult; shows progress in place of the play icon and
		// previews the local frame during upload.
		File file = new File(path);
		play.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		Bitmap bitmap = CommonUtils.getVideoFrame(Uri.fromFile(file)
				.toString(), 100, 100);
		thumbnail.setImageBitmap(bitmap);
		thumbnail.setTag(path);
		thumbnail.setOnClickListener(this);
	}

	@Override
	public void onProgress(final float percent) {
		// Posts to the UI thread before touching the view, so this callback can be called from any
		// thread.
		runOnUiThread(new Runnable() {
			public void run() {
				progress.setProgress(percent);

			}
		});

	}

	@Override
	public void onCancel(int type) {
		play.setVisibility(View.VISIBLE);
		// The Integer tag is neither a String nor an UploadImg, so tapping play after a cancel
		// does nothing in onClick.
		play.setTag(11);
		play.setImageResource(R.drawable.play_reupload);
		progress.setVisibility(View.GONE);
	}

	final void upload() {
		// Without a new recording only progress is saved, and isUpload makes that response leave
		// the screen.
		if (TextUtils.isEmpty(path)) {
			isUpload = true;
			submitProgress();
		} else {
			// With a file, progress is saved alongside the upload; isUpload stays false, so
			// afterLoad's save is the step that calls goPage.
			submitProgress();
			File file = new File(path);
			final UploadImg img = new UploadImg();
			img.format = ".mp4";
			img.file = file;
			img.uri = this.path;
			img.prefix = "user_video/";
			img.imgRes = 123;
			img.uri = Uri.fromFile(file).toString();
			img.status = 3;
			// The callback is registered before uploadVideo2 so this activity receives beforeLoad,
			// onProgress and the result callbacks.
			UploadManager2.getInstance(this).setCallback(this);
			UploadManager2.getInstance(this).uploadVideo2(img);
		}

	}
}

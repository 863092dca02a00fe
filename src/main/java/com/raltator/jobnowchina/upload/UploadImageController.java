/*
 * Binds a row of thumbnail ImageViews, plus an optional avatar and a single opt image, to image
 * picking and uploading. A click is routed by the view's tag: no tag or status 0 opens the picker,
 * status 1 opens the detail screen, status 2 offers retry or delete, and any other status offers
 * cancel. A picked file goes through ImagePickListener, ImageProcessTask on a worker thread and
 * UploadHandler to UploadManager2, whose listener methods here update the view whose id equals the
 * upload's imgRes. Each view's tag holds its UploadImg, and refreshViews packs tagged thumbs to
 * the front.
 */
package com.raltator.jobnowchina.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.UploadImg;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.common.UploadImageDetailActivity;
import com.raltator.jobnowchina.ui.widget.CircularImageView;
import com.raltator.jobnowchina.util.CommonUtils;
import com.raltator.jobnowchina.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UploadImageController implements View.OnClickListener,
		UploadCallback2 {
	/**
	 * Parallel arrays: index i of thumbViews, failLabels and progressBars belong to the same slot,
	 * so all three need the same length.
	 */
	private ImageView[] thumbViews;
	private TextView[] failLabels;
	private ProgressBar[] progressBars;
	/**
	 * Fallback image URLs by packed slot position, used when an upload has no uri; held by
	 * reference, not copied.
	 */
	List<String> defaultPaths;
	/**
	 * Id of the last clicked view; ImageProcessTask reads it later to pick the thumb size, prefix
	 * and imgRes of the new upload.
	 */
	int lastClickedId;
	private ImagePicker picker;
	private CircularImageView avatarView;
	private String avatarDefaultUrl;
	private ProgressBar avatarProgress;
	private TextView avatarFailed;
	/**
	 * Created with the no-argument Handler constructor, so it delivers to the looper of the thread
	 * that builds this controller.
	 */
	Handler handler = new UploadHandler(this);
	/**
	 * Weak so the controller does not keep a finished activity alive; release clears it.
	 */
	WeakReference<Activity> activityRef;
	ImageView optImage;
	ProgressBar optProgress;
	TextView optDesc;
	private Drawable optEmptyDrawable;

	public UploadImageController(Activity activity) {
		activityRef = new WeakReference<Activity>(activity);
	}

	/**
	 * Action 2 lists retry, plus delete for non-avatar views; any other action lists only cancel.
	 * ImageActionListener reads the chosen item index.
	 */
	private void showActionDialog(int action, View thumb) {
		String[] options = action == 2 ? thumb.getId() == R.id.avatar ? new String[] { activityRef.get().getString(
				R.string.upload_again) } : new String[] {
				activityRef.get().getString(R.string.upload_again),
				activityRef.get().getString(R.string.delete) }
				: new String[] { activityRef.get().getString(R.string.upload_cancel) };
		new AlertDialog.Builder(activityRef.get()).setTitle("")
				.setNegativeButton(R.string.cancel, new DialogDismissListener(this))
				.setItems(options, new ImageActionListener(this, action, thumb))
				.show();
	}

	/**
	 * A null tag reaches uploadImage, which ignores null; any exception here is swallowed.
	 */
	void retryUpload(View v) {
		try {
			UploadImg upload = (UploadImg) v.getTag();
			UploadManager2.getInstance(App.getInstance()).uploadImage(upload);
		} catch (Exception e) {
		}
	}

	/**
	 * Replaces the picker each time; onActivityResult later forwards results to this latest
	 * instance. Single-image picks are cropped to 200 by 200.
	 */
	private void showPicker(boolean singleImage) {
		picker = new ImagePicker();
		if (singleImage)
			picker.setCropSize(200, 200);
		picker.showPickerDialog(activityRef.get(), activityRef.get().getString(
				R.string.upload_image), activityRef.get().getString(R.string.pic_take),
				activityRef.get().getString(R.string.pic_pick));
	}

	private void handleThumbClick(View v) {
		Object obj = v.getTag();
		if (obj == null || ((UploadImg) obj).status == 0) {
			if (v.getId() == R.id.avatar) {
				showPicker(true);
			} else {
				showPicker(false);
			}
		} else if (((UploadImg) obj).status == 1) {// load success
			// A finished avatar is replaced rather than previewed, so it reopens the picker.
			if (v.getId() == R.id.avatar) {
				showPicker(true);
			} else {
				// The opt slot is previewed alone, at index 0.
				if (v.getId() == R.id.btn_opt_upload) {
					List<String> images = new ArrayList<String>();			
					images.add(((UploadImg) obj).uri);
					Intent intent = new Intent(App.getInstance(),
							UploadImageDetailActivity.class);
					intent.putExtra("URLS",
							(ArrayList<String>) images);
					intent.putExtra("INDEX", 0);
					activityRef.get().startActivityForResult(intent, 0);
				}else{
					// Collect tags in view order; after refreshViews packs them, upload i sits in
					// thumbViews[i], which the visibility check relies on.
					List<UploadImg> uploads = new ArrayList<UploadImg>();
					int length = thumbViews.length;
					for (int i = 0; i < length; i++) {
						Object tag = thumbViews[i].getTag();
						if (tag != null)
							uploads.add((UploadImg) tag);
					}

					int size = uploads.size();
					List<String> images = new ArrayList<String>();
					for (int i = 0; i < size; i++) {
						UploadImg upload = uploads.get(i);
						// ignore failed images
						if (upload.status == 1
								&& thumbViews[i].getVisibility() == View.VISIBLE) {
							images.add(upload.uri);
						}
					}
					// Example: packed tags A (status 1), B (status 2), C (status 1) and a click on
					// C give the list [A, C] and index 1.
					int index = images.indexOf(((UploadImg) obj).uri);
					Intent intent = new Intent(App.getInstance(),
							UploadImageDetailActivity.class);
					intent.putExtra("URLS", (ArrayList<String>)
							images);
					intent.putExtra("INDEX", index);
					activityRef.get().startActivityForResult(intent, 0);
				}

			}
		} else if (((UploadImg) obj).status == 2) {
			showActionDialog(2, v);
		} else {
			showActionDialog(3, v);
		}
	}

	/**
	 * Calls the activity directly on the main thread; from other threads, such as
	 * ImageProcessTask, it posts a LoadingRunnable instead.
	 */
	void showLoading2(boolean show) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (show)
				((BaseActivity) activityRef.get()).showLoading("读取图片信息,请稍等...");
			else
				((BaseActivity) activityRef.get()).hideLoading();
		} else
			activityRef.get().runOnUiThread(new LoadingRunnable(this,show));
	}

	/**
	 * Packs the tagged thumbs into the first slots, shows one empty plus slot after them and hides
	 * the rest. Example: six slots with tags on 0 and 2 give two uploads in slots 0 and 1, a plus
	 * icon in slot 2, and slots 3 to 5 hidden.
	 */
	final void refreshViews() {
		List<UploadImg> uploads = new ArrayList<UploadImg>();
		int length = thumbViews.length;
		for (int i = 0; i < length; i++) {
			Object tag = thumbViews[i].getTag();
			if (tag != null)
				uploads.add((UploadImg) tag);
		}

		int size = uploads.size();

		// enqueuing all visible views whose tags are not null
		for (int i = 0; i < size; i++) {
			thumbViews[i].setVisibility(View.VISIBLE);
			UploadImg img = uploads.get(i);
			// imgRes must follow the new slot, since the upload callbacks find a thumb by matching
			// imgRes to the view id.
			img.imgRes = thumbViews[i].getId();
			thumbViews[i].setTag(img);
			// An empty uri falls back to defaultPaths at the same packed index.
			ImageLoader.getInstance().displayImage(TextUtils.isEmpty(uploads.get(i).uri) ? defaultPaths.get(i) : uploads.get(i).uri,
					thumbViews[i], App.getInstance().imageOptions);
			if (img.status == 2) {
				failLabels[i].setVisibility(View.VISIBLE);
				failLabels[i].setTag(img);
				CommonUtils.applyGrayFilter(thumbViews[i]);
			} else {
				// reset image and labels
				thumbViews[i].clearColorFilter();
				failLabels[i].setVisibility(View.GONE);
			}
		}

		// here enqueuing the first hidden view with plus icon and an empty tag
		if (size < thumbViews.length) {
			thumbViews[size].setVisibility(View.VISIBLE);
			thumbViews[size].setTag(null);
			// reset image and labels
			thumbViews[size].clearColorFilter();
			failLabels[size].setVisibility(View.GONE);
			thumbViews[size].setImageResource(R.drawable.icon_add_pic);
		}
		// hide left thumb views
		if (size < thumbViews.length - 1)
			for (int i = size + 1; i < thumbViews.length; i++) {
				thumbViews[i].setVisibility(View.GONE);
				thumbViews[i].setTag(null);
				// reset image and labels
				thumbViews[i].clearColorFilter();
				failLabels[i].setVisibility(View.GONE);
				// reset icons
				thumbViews[i].setImageResource(R.drawable.icon_add_pic);
			}
	}

	// clean up references for ui and data
	public void release() {
		// in case of activity has been destroyed,it needs to be
		// dereferenced
		activityRef.clear();
		// From here on activityRef.get() returns null, so no method that needs the activity may
		// run after release.
		clearList(picker);
		// clean up references about lists
		clearList(failLabels);
		clearList(progressBars);
		clearList(defaultPaths);
		clearList(avatarView);
		clearList(avatarProgress);
		clearList(avatarFailed);
		if (thumbViews != null) {
			for (int i = 0; i < thumbViews.length; i++) {
				thumbViews[i].setOnClickListener(null);
			}
			thumbViews = null;
		}

		if (avatarView != null) {
			avatarView.setOnClickListener(null);
		}
	}

	/**
	 * Picker request codes go to the picker created by the last showPicker, with a fresh
	 * ImagePickListener that starts processing. Result code 6 comes from the detail screen and
	 * carries a URLS list.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
		if (requestCode == ImagePicker.cropRequestCode
				|| requestCode == ImagePicker.pickRequestCode
				|| requestCode == ImagePicker.cameraRequestCode)
			picker.onActivityResult(requestCode, resultCode, returnIntent,
					new ImagePickListener(this));
		if (resultCode == 6) {
			List<String> urls = (List<String>) returnIntent
					.getSerializableExtra("URLS");
			// drop the thumbs whose urls were returned by the detail activity
			View thumb = null;
			for (int i = 0; i < thumbViews.length; i++) {
				thumb = thumbViews[i];
				if (thumb.getTag() != null
						&& urls.contains(((UploadImg) thumb.getTag()).uri))
					thumb.setTag(null);
			}
			// Refreshing packs the remaining tagged thumbs so no gaps are left.
			refreshViews();
		}
	}

	/**
	 * Only ArrayList contents are emptied; views and any other object pass through unchanged, and
	 * null is ignored.
	 */
	void clearList(Object list) {
		if (list != null) {
			if (list instanceof View) {
			} else if (list instanceof ArrayList<?>) {
				((ArrayList<?>) list).clear();
			}
		}
	}

	/**
	 * set the thumbnail views and their default paths
	 * 
	 */
	public void setViews(ImageView[] thumbViews, TextView[] failLabels,
			ProgressBar[] progressBars, List<String> defaultPaths) {
		// Arrays and list are stored by reference; release later empties defaultPaths if it is an
		// ArrayList.
		this.thumbViews = thumbViews;
		this.failLabels = failLabels;
		this.progressBars = progressBars;
		this.defaultPaths = defaultPaths;
	}

	public void setAvatarViews(ImageView[] thumbViews, TextView[] failLabels,
			ProgressBar[] progressBars, List<String> defaultPaths,
			CircularImageView avatarView, String avatarDefaultUrl) {
		this.thumbViews = thumbViews;
		this.failLabels = failLabels;
		this.progressBars = progressBars;
		this.defaultPaths = defaultPaths;
		this.avatarView = avatarView;
		this.avatarDefaultUrl = avatarDefaultUrl;
		// Looks these views up in the activity, so its layout must already be set when this runs.
		avatarProgress = (ProgressBar) activityRef.get()
				.findViewById(R.id.progress_avatar);
		avatarFailed = (TextView) activityRef.get().findViewById(
				R.id.failed_avatar);
	}

	/**
	 * Runs on the UI thread via the load notifiers. Finds the slot by imgRes and marks it
	 * uploaded, keeping the upload in the tag so a later click sees status 1.
	 */
	@Override
	public void afterLoad(String[] paths, UploadImg upload) {
		switch (upload.imgRes) {
		case R.id.avatar:
			avatarView.setUrl(paths[0]);
			avatarView.setTag(upload);
			avatarView.clearColorFilter();
			avatarProgress.setVisibility(View.GONE);
			break;
		case R.id.btn_opt_upload:
			optImage.setTag(upload);
			optImage.clearColorFilter();
			optProgress.setVisibility(View.GONE);
			break;
		default:
			int length = thumbViews.length;
			for (int i = 0; i < length; i++) {
				if (upload.imgRes == thumbViews[i].getId()) {
					try {
						// Stores the new URL at slot i; when i is past the list end, add throws
						// and the URL is appended instead. Example: size 1 and i 3 put it at index
						// 1.
						defaultPaths.add(i, paths[0]);
					} catch (Exception e) {
						defaultPaths.add(paths[0]);
					}

					thumbViews[i].setTag(upload);
					thumbViews[i].clearColorFilter();
					progressBars[i].setVisibility(View.GONE);
					break;
				}
			}
			break;
		}
	};

	/**
	 * Must run before any opt slot click or callback, since those read these three fields.
	 */
	public void bindOptViews() {
		optImage = (ImageView) activityRef.get().findViewById(
				R.id.btn_opt_upload);
		optProgress = (ProgressBar) activityRef.get().findViewById(
				R.id.progress_opt);
		optDesc = (TextView) activityRef.get().findViewById(R.id.txt_opt_des);
	}

	/**
	 * Called when a task begins: tags the view with the upload, shows its progress bar and grays
	 * it until afterLoad or onError.
	 */
	@Override
	public void beforeLoad(UploadImg upload) {
		if (upload != null) {
			String uri = upload.uri;
			int length = 0;
			int imgRes = upload.imgRes;
			switch (imgRes) {
			case R.id.btn_opt_upload:
				// Saves the empty-state drawable only while the slot is untagged, so onCancel can
				// restore it after later replacements.
				if (optImage.getTag() == null)
					optEmptyDrawable = optImage.getDrawable();
				optImage.setTag(upload);
				optProgress.setVisibility(View.VISIBLE);
				optDesc.setVisibility(View.GONE);
				CommonUtils.applyGrayFilter(optImage);
				Logger.debug("UploadImageImp", "width="+optImage.getWidth()+"   height="+optImage.getHeight()+"  path="+
            			upload.file.getAbsolutePath());
				try {
					// Decodes the local file scaled to the view's current size; any exception is
					// printed and the previous image stays.
					Bitmap bitmap = CommonUtils.decodeSampledBitmap(upload.file.getAbsolutePath(),optImage.getWidth(),optImage.getHeight());
					Logger.debug("Crop -->", "width="+bitmap.getWidth()+"   height="+bitmap.getHeight());
					optImage.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case R.id.avatar:
				avatarView.setTag(upload);
				avatarFailed.setVisibility(View.GONE);
				avatarProgress.setVisibility(View.VISIBLE);
				CommonUtils.applyGrayFilter(avatarView);
				ImageLoader.getInstance().displayImage(uri, avatarView,
						App.getInstance().imageOptions);
				break;
			default:
				length = thumbViews.length;
				for (int i = 0; i < length; i++) {
					if (imgRes == thumbViews[i].getId()) {
						thumbViews[i].setTag(upload);
						// Reveals the next slot so another image can be added; skipped for the
						// last slot.
						if (thumbViews.length != (i + 1))
							thumbViews[i + 1].setVisibility(View.VISIBLE);
						failLabels[i].setVisibility(View.GONE);
						progressBars[i].setVisibility(View.VISIBLE);
						CommonUtils.applyGrayFilter(thumbViews[i]);
						ImageLoader.getInstance().displayImage(uri,
								thumbViews[i],
								App.getInstance().imageOptions);
						break;
					}
				}
				break;
			}
		}
	}

	// get uploaded images' paths
	public String getPathsString() {
		// Reads tags in view order, the same packed layout handleThumbClick assumes.
		List<UploadImg> uploads = new ArrayList<UploadImg>();
		int length = thumbViews.length;
		for (int i = 0; i < length; i++) {
			Object tag = thumbViews[i].getTag();
			if (tag != null)
				uploads.add((UploadImg) tag);
		}

		int size = uploads.size();
		String pathsString = "";
		for (int i = 0; i < size; i++) {
			UploadImg upload = uploads.get(i);
			// ignore failed images
			if (upload.status == 1
					&& thumbViews[i].getVisibility() == View.VISIBLE) {
				pathsString = pathsString + upload.paths[0];
				pathsString += ",";
			}
		}
		// Drops the trailing comma. Example: two finished uploads give "u1,u2"; none give an empty
		// string.
		return pathsString.length() > 0 ? pathsString.substring(
				0, pathsString.length() - 1) : pathsString;
	}

	/**
	 * Restores a cancelled slot to its empty state: the avatar to its default image and URL, the
	 * opt slot to the saved drawable, a grid thumb by untagging it and repacking.
	 */
	@Override
	public void onCancel(int res) {
		switch (res) {
		case R.id.avatar:
			avatarView.setTag(null);
			avatarView.setImageResource(R.drawable.icon_personal_avatar);
			ImageLoader.getInstance().displayImage(avatarDefaultUrl,
					avatarView, App.getInstance().imageOptions);
			avatarView.clearColorFilter();
			avatarProgress.setVisibility(View.GONE);
			break;
		case R.id.btn_opt_upload:
			optImage.setTag(null);				
			optImage.clearColorFilter();
			optImage.setImageDrawable(optEmptyDrawable);
			optDesc.setVisibility(View.VISIBLE);
			optProgress.setVisibility(View.GONE);
			break;

		default:
			int length = thumbViews.length;
			for (int i = 0; i < length; i++) {
				if (res == thumbViews[i].getId()) {
					thumbViews[i].setTag(null);
					progressBars[i].setVisibility(View.GONE);
					refreshViews();
					break;
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Recorded first because ImageProcessTask reads it later, after the picker returns.
		lastClickedId = v.getId();
		handleThumbClick(v);
	}

	/**
	 * Keeps the failed upload in the tag, so a later click sees status 2 and offers retry.
	 */
	@Override
	public void onError(UploadImg upload) {
		switch (upload.imgRes) {
		case R.id.btn_opt_upload:
			optImage.setTag(upload);			
			optDesc.setVisibility(View.VISIBLE);
			optProgress.setVisibility(View.GONE);
			break;
		case R.id.avatar:
			avatarView.setTag(upload);
			avatarProgress.setVisibility(View.GONE);
			avatarFailed.setVisibility(View.VISIBLE);
			break;

		default:
			int length = thumbViews.length;
			for (int i = 0; i < length; i++) {
				if (upload.imgRes == thumbViews[i].getId()) {
					thumbViews[i].setTag(upload);
					failLabels[i].setVisibility(View.VISIBLE);
					progressBars[i].setVisibility(View.GONE);
					break;
				}
			}
			break;
		}
	}
}

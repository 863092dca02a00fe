package com.raltator.jobnowchina.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets an image from the camera or the album for its activity and hands it to an
 * ImagePickCallback as a local file. With a crop size the image is cut to that size here, so no
 * crop screen is started; cropRequestCode stays for the activities that route results by it.
 */
public class ImagePicker {

	public static final int pickRequestCode = 3001;
	public static final int cameraRequestCode = 3002;
	public static final int cropRequestCode = 3003;

	private Activity activity;
	private int cropWidth;
	private int cropHeight;

	public ImagePicker() {
	}

	public ImagePicker(Activity activity) {
		this.activity = activity;
	}

	public void setCropSize(int width, int height) {
		cropWidth = width;
		cropHeight = height;
	}

	/**
	 * Offers the two sources; the activity gets the result in onActivityResult.
	 */
	public void showPickerDialog(final Activity activity, String title, String takeLabel, String pickLabel) {
		this.activity = activity;
		new AlertDialog.Builder(activity).setTitle(title)
				.setItems(new String[] { takeLabel, pickLabel }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
									cameraRequestCode);
						} else {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							activity.startActivityForResult(intent, pickRequestCode);
						}
					}
				}).show();
	}

	/**
	 * Takes the picked image (a file or content Uri) or the camera's bitmap, crops it when a crop
	 * size is set, and calls back with the file that holds it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data, ImagePickCallback callback) {
		if (resultCode != Activity.RESULT_OK || data == null
				|| (requestCode != pickRequestCode && requestCode != cameraRequestCode))
			return;
		try {
			String path;
			Bitmap bitmap = null;
			if (requestCode == cameraRequestCode) {
				bitmap = (Bitmap) data.getExtras().get("data");
				path = save(bitmap);
			} else if ("file".equals(data.getData().getScheme())) {
				path = data.getData().getPath();
			} else {
				path = copy(data.getData());
			}
			if (cropWidth > 0 && cropHeight > 0) {
				bitmap = crop(BitmapFactory.decodeFile(path));
				path = save(bitmap);
			} else if (bitmap == null) {
				bitmap = BitmapFactory.decodeFile(path);
			}
			callback.onImagePicked(bitmap, path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cuts the middle of the image to the crop size's shape and scales it to that size.
	 */
	private Bitmap crop(Bitmap src) {
		float scale = Math.max(cropWidth / (float) src.getWidth(), cropHeight / (float) src.getHeight());
		int w = Math.min(src.getWidth(), Math.round(cropWidth / scale));
		int h = Math.min(src.getHeight(), Math.round(cropHeight / scale));
		Bitmap part = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
		return Bitmap.createScaledBitmap(part, cropWidth, cropHeight, true);
	}

	private File newFile() {
		return new File(activity.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
	}

	private String save(Bitmap bitmap) throws IOException {
		File file = newFile();
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}

	private String copy(Uri uri) throws IOException {
		File file = newFile();
		InputStream in = activity.getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[16 * 1024];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
		} finally {
			in.close();
			out.close();
		}
		return file.getAbsolutePath();
	}
}

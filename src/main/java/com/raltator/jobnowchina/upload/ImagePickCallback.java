package com.raltator.jobnowchina.upload;

import android.graphics.Bitmap;

/**
 * Receives the image that ImagePicker got from the camera or the album: the bitmap and the local
 * file that holds it.
 */
public interface ImagePickCallback {

	public void onImagePicked(Bitmap bm, String path);
}

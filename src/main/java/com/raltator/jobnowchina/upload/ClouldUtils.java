package com.raltator.jobnowchina.upload;

import android.content.Context;

import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Constant;
import com.raltator.jobnowchina.model.Resp;

import java.util.UUID;

/**
 * Helpers of the cloud file store: upload signatures from the server, remote paths of new uploads
 * and the URLs that show a stored file.
 */
public class ClouldUtils {

	public enum Type {
		IMAGE, VIDEO
	}

	static String bucket(Type type) {
		return type == Type.IMAGE ? Constant.AWS_S3_IMAGE_BUCKET : Constant.AWS_S3_VEDIO_BUCKET;
	}

	/**
	 * Asks the server (/qcloud/sign) for a signature of the type's bucket. On failure the sign is
	 * null.
	 */
	public static void requestSignature(Context context, final Type type, final SignatureCallback callback) {
		JSHttp http = new JSHttp(context);
		http.putToBody("bucket", bucket(type));
		http.post(Constant.URL_QCLOUD_SIGN, Resp.CloudSignResp.class, new PostResponseListener() {

			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				Resp.CloudSignResp resp = (Resp.CloudSignResp) response;
				if (resp != null && resp.success)
					callback.onSignatureGet(true, resp.bucket, resp.auth);
				else
					callback.onSignatureGet(false, bucket(type), null);
			}
		});
	}

	public static String generatePhotoPath() {
		return "/photo/" + UUID.randomUUID() + ".jpg";
	}

	public static String generateVideoPath() {
		return "/video/" + UUID.randomUUID() + ".mp4";
	}

	/**
	 * The store keeps one size of each image, which the image loaders scale to their views.
	 */
	public static String getThumbnailUrl(String url) {
		return url;
	}

	public static String getImageUrl(String url) {
		return url;
	}

	/**
	 * Videos are served as they were uploaded.
	 */
	public static String getTranscodedVideoUrl(String url) {
		return url;
	}
}

package com.raltator.jobnowchina.upload;

/**
 * Result of ClouldUtils.requestSignature: the bucket and the signature that lets uploads into it.
 */
public interface SignatureCallback {

	public void onSignatureGet(boolean success, String type, String sign);
}

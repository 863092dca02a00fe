// Stand-in for the AMap location SDK: the outcome of a fix; error code 0 means success.
package com.amap.api.location.core;

public class AMapLocException extends Exception {

	private final int errorCode;

	public AMapLocException() {
		this("success", 0);
	}

	public AMapLocException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}

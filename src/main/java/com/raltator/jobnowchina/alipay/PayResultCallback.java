package com.raltator.jobnowchina.alipay;

/**
 * Receives the result of an Alipay payment, on the UI thread.
 */
public interface PayResultCallback {
	void onCallback(PayResult payResult);
}

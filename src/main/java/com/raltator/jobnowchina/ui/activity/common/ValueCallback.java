package com.raltator.jobnowchina.ui.activity.common;

/**
 * onDone receives the value on success; onFail receives a message otherwise.
 */
public interface ValueCallback<T> {
	public void onDone(T value);

	public void onFail(String msg);
}

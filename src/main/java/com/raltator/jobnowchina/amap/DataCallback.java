/*
 * Reports an asynchronous result as a success flag plus a result object.
 */
package com.raltator.jobnowchina.amap;

public interface DataCallback {
	public void dataCallback(boolean success,Object response);
}

// Stand-in for the Tencent IM SDK: the result of a call with a value, delivered on the main looper.
package com.tencent;

public interface TIMValueCallBack<T> {

	void onSuccess(T t);

	void onError(int code, String desc);
}

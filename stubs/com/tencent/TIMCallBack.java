// Stand-in for the Tencent IM SDK: the result of a call without a value (login).
package com.tencent;

public interface TIMCallBack {

	void onSuccess();

	void onError(int code, String desc);
}

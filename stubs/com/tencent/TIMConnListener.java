// Stand-in for the Tencent IM SDK: told when the link to the IM relay comes up or is lost.
package com.tencent;

public interface TIMConnListener {

	void onConnected();

	void onDisconnected(int code, String desc);

	void onWifiNeedAuth(String name);
}

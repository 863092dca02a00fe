// Stand-in for the Tencent IM SDK: one element of a message (text, image or custom data).
package com.tencent;

public class TIMElem {

	final TIMElemType type;

	TIMElem(TIMElemType type) {
		this.type = type;
	}

	public TIMElemType getType() {
		return type;
	}
}

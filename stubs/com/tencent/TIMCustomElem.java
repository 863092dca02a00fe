// Stand-in for the Tencent IM SDK: a custom element (the app's own data, a description and an extension).
package com.tencent;

public class TIMCustomElem extends TIMElem {

	byte[] data;
	String desc;
	byte[] ext;

	public TIMCustomElem() {
		super(TIMElemType.Custom);
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public byte[] getExt() {
		return ext;
	}
}

// Stand-in for the Tencent IM SDK: a text element.
package com.tencent;

public class TIMTextElem extends TIMElem {

	String text = "";

	public TIMTextElem() {
		super(TIMElemType.Text);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}

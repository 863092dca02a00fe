// Stand-in for the Tencent IM SDK: an image element; the local file set by setPath is uploaded when the message is sent.
package com.tencent;

import java.util.ArrayList;

public class TIMImageElem extends TIMElem {

	String path;
	final ArrayList<TIMImage> images = new ArrayList<TIMImage>();

	public TIMImageElem() {
		super(TIMElemType.Image);
	}

	public void setPath(String path) {
		this.path = path;
	}

	/** The uploaded image, once the message is sent or received. */
	public ArrayList<TIMImage> getImageList() {
		return images;
	}
}

/*
 * Run on the UI thread after a video upload succeeds; passes the paths and upload to the manager's
 * listener, if any.
 */
package com.raltator.jobnowchina.upload;

class VideoLoadNotifier implements Runnable {
	
	final VideoUploadCallback owner;
	final String[] paths;
	VideoLoadNotifier(VideoUploadCallback owner,String[] paths){
		this.owner = owner;
		this.paths = paths;
	}

	@Override
	public void run() {
		if (owner.manager.callback != null)
			owner.manager.callback.afterLoad(paths, owner.image);
	}
	
}

/*
 * Run on the UI thread after a photo upload succeeds; passes the paths and upload to the manager's
 * listener, if any.
 */
package com.raltator.jobnowchina.upload;

class PhotoLoadNotifier implements Runnable {
	
	final PhotoUploadCallback owner;
	final String[] paths;
	PhotoLoadNotifier(PhotoUploadCallback owner,String[] paths){
		this.owner = owner;
		this.paths = paths;
	}

	@Override
	public void run() {
		if (owner.manager.callback != null)
			owner.manager.callback.afterLoad(paths, owner.image);
	}
	
}

package com.raltator.jobnowchina.amap;

/** Responsible for dispatching the batched responses on the main thread. */
class BatchDispatcher implements Runnable {
	final MarkerImageLoader   loader;
	BatchDispatcher(MarkerImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		// Every batched request is delivered in one pass.
		for (BatchRequest request : loader.batchedRequests.values()) {
			for (ImageContainer container : request.containers) {
				// Skip containers without a listener.
				if (container.listener == null) {
					continue;
				}
				if (request.getError() == null) {
					container.bitmap = request.bitmap;
					container.listener.onImageLoaded(container, false);
				} else {
					container.listener.onErrorResponse(request.getError());
				}
			}
		}
		// Clearing the batch and the pending flag lets the next response post a new dispatch.
		loader.batchedRequests.clear();
		loader.pendingDispatch = null;
	}
}

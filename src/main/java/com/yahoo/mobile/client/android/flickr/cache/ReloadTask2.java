package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Runnable that advances the owner's queue: loads it if not loaded yet, else sends the next change.
 */
final class ReloadTask2 implements Runnable {
	private PhotoActionQueue owner;
	
	ReloadTask2(PhotoActionQueue owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		new InitialQueueTask(owner).run();
	}
}

package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Runnable that starts the owner's queue if it is idle.
 */
final class ReloadTask2 implements Runnable {
	private PhotoActionQueue owner;
	
	ReloadTask2(PhotoActionQueue owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.startIfIdle();
	}
}

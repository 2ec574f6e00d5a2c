/*
 * Runnable that, when run, builds a fresh InitialQueueTask for its owner and runs it at once on
 * the same thread.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Runnable that advances the owner's queue: loads it if not loaded yet, else sends the next change.
 */
final class EnqueueAdvanceTask implements Runnable {
	private PrefsChangeQueue owner;
	
	EnqueueAdvanceTask(PrefsChangeQueue owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		new InitialQueueTask(owner).run();
	}
}

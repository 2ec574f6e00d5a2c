/*
 * Plain int constants for the queue's three states, numbered 1 to 3, plus an array of them; the
 * class holds nothing else.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Queue states: IDLE before any load, BUSY during the database load, READY once sending may begin.
 */
final class AbuseReportQueueState {
    public static final int STATE_IDLE = 1;
	public static final int STATE_BUSY = 2;
	public static final int STATE_READY = 3;
	
	private static final int[] STATE_VALUES = new int[] {
		STATE_IDLE,
		STATE_BUSY,
		STATE_READY
	};
	
	protected AbuseReportQueueState() {
		
	}
}

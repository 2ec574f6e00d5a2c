/*
 * Inserts an abuse report entry into the pending database's report table; nothing happens when the
 * database is null.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class QueueEntryRemovalCallback implements DatabaseCallback {
	private PendingReportAbuse entry;
	
	QueueEntryRemovalCallback(AbuseReportQueue owner, PendingReportAbuse entry) {
		this.entry = entry;
	}
	
	@Override
	public final void onReady(PendingDatabase database) {
		if (database != null) {
			database.reportAbuse.insert(entry);
		}
	}
}

/*
 * Deletes a finished abuse report entry from the pending database's report table; nothing happens
 * when the database is null.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class QueueEntryCompletionCallback implements DatabaseCallback {
	private PendingReportAbuse entry;
	
	QueueEntryCompletionCallback(AbuseReportQueue owner, PendingReportAbuse entry) {
		this.entry = entry;
	}
	
	@Override
	public final void onReady(PendingDatabase database) {
		if (database != null) {
			database.reportAbuse.delete(entry);
		}
	}
}

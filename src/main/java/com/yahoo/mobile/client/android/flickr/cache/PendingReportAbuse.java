/*
 * Queued abuse report: an entry id paired with the AbuseReport that PendingReportAbuseTable
 * stores.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public final class PendingReportAbuse extends PendingEntry {


    final AbuseReport report;

    PendingReportAbuse(long entryId, AbuseReport report) {
        super(entryId);
        this.report = report;
    }
}

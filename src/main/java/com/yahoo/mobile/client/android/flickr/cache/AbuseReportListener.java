package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Observer of a AbuseReportQueue: told of each abuse report it queues, loads and sends.
 */
public interface AbuseReportListener {
}

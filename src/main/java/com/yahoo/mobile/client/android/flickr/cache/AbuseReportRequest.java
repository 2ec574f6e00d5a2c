/*
 * Wraps one abuse report as a Flickr request with no parsed result: execute passes the report's
 * category, title and description to the report-abuse call, and equality and hashing follow the
 * wrapped report.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class AbuseReportRequest extends FlickrRequest<Void> {
	private AbuseReport report;
	
	public AbuseReportRequest(AbuseReportQueue unused, AbuseReport report) {
		this.report = report;
	}
	
	@Override
	public final long execute(Flickr mutator, FlickrResponseListener listener) {
		return mutator.reportAbuse(report.getCategory(), report.getTitle(),
	            report.getDescription(), listener);
	}
	
	@Override
	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (o == null || (!(o instanceof AbuseReportRequest))) {
			return false;
		} else {
			// Compares report references, not contents, so two requests match only when they wrap
			// the very same report instance.
			return (((AbuseReportRequest) o).report) == report;
		}
	}
	
	@Override
	public final int hashCode() {
		return report.hashCode();
	}
	
	@Override
	public final String getName() {
		return "FlickrReportAbuse";
	}
	
	@Override
	public final boolean shouldCache() {
		return true;
	}
}

/*
 * Builds the starting photo and video totals from the pending-uploads list requested when a
 * service is attached, and copies them into the base counts so the batch starts with zero done.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import java.util.List;

final class CountPendingUploadsTask implements Runnable {
	
	private PendingCountListener owner;
	private List uploads;

	CountPendingUploadsTask(PendingCountListener owner, List uploads) {
		this.owner = owner;
		this.uploads = uploads;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void run() {
		String mimeType;
		for (PendingUpload upload : (List<PendingUpload>)uploads) {
			if (upload == null || upload.isBackfill()
					|| owner.tracker.matchesType != upload.isGeotagged() && !owner.tracker.acceptsAll) {
				continue;
			}
			// getUserId() is lower-cased, and a value starting with video/ counts as a video; null
			// or anything else counts as a photo.
			mimeType = upload.getUserId() == null ? null : upload.getUserId().toLowerCase();
			if (mimeType != null && mimeType.startsWith("video/")) {
				owner.tracker.videoCount++;
			} else {
				owner.tracker.photoCount++;
			}
		}
		// The loop adds to whatever photoCount and videoCount already hold; SetDelegateTask zeroes
		// them before requesting this list.
		owner.tracker.basePhotoCount = owner.tracker.photoCount;
		owner.tracker.baseVideoCount = owner.tracker.videoCount;
	}
	
}

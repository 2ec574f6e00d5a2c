package com.yahoo.mobile.client.android.flickr.util;

import com.yahoo.mobile.client.android.flickr.upload.PendingUpload;
import com.yahoo.mobile.client.android.flickr.upload.UploadCounts;
import com.yahoo.mobile.client.android.flickr.upload.UploadListenerAdapter;

final class UploadCompletionListener extends UploadListenerAdapter {

    final RatingPromptManager owner;
    /**
     * One runnable is reused for every post.
     */
    private final Runnable refreshRunnable = new RefreshRunnable(this);

    UploadCompletionListener(RatingPromptManager owner) {
        this.owner = owner;
    }

    @Override
    public void onUploadStateChanged(PendingUpload pendingUpload, UploadCounts uploadProgressCounts) {
        // Only uploads that are not geotagged count as events; the refresh is posted to the main
        // thread.
        if (!pendingUpload.isGeotagged()) {
            owner.mainHandler.post(refreshRunnable);
        }
    }
}

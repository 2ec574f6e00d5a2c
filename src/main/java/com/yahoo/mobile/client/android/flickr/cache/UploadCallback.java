/*
 * Of the upload events, handles completion only: it posts an UploadedPhotoTask carrying the
 * uploaded item onto the hub's UI handler, so the follow-up person lookup runs there rather than
 * on the thread that reports the upload.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.upload.PendingUpload;
import com.yahoo.mobile.client.android.flickr.upload.UploadCounts;
import com.yahoo.mobile.client.android.flickr.upload.UploadListenerAdapter;
import com.yahoo.mobile.client.android.flickr.upload.UploadResult;
import com.yahoo.mobile.client.android.flickr.upload.Uploaded;

final class UploadCallback extends UploadListenerAdapter
{
    // Runtime
    final FlickrDataHub owner;

    UploadCallback(final FlickrDataHub owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onUploadComplete(final PendingUpload upload, final Uploaded uploaded,
            final UploadResult result, final long sent, final long total,
            final UploadCounts counts)
    {
        owner.uiHandler.post(new UploadedPhotoTask(this, uploaded));
    }
}

/*
 * Receives the resolver's answer for a batch and matches it by position against the activity's
 * upload items. It then posts an UploadBatchRunnable that starts the uploads.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.upload.PendingUploadsListener;
import com.yahoo.mobile.client.android.flickr.upload.ResolvedFile;

import java.util.Iterator;
import java.util.List;

final class UploadResultListener implements PendingUploadsListener<ResolvedFile> {
    final ExifWriteUploadTask uploadTask;

    UploadResultListener(ExifWriteUploadTask exifWriteUploadTask) {
        this.uploadTask = exifWriteUploadTask;
    }

    @Override
    public final void onListResult(List<ResolvedFile> list) {
        int i = 0;
        Iterator<ResolvedFile> it = list.iterator();
        // Both lists are walked in step and the walk stops at the shorter one, leaving any extra
        // records or items untouched.
        while (true) {
            int i2 = i;
            if (it.hasNext() && i2 < this.uploadTask.activity.uploadItems.size()) {
                MediaItem mediaItem = this.uploadTask.activity.uploadItems.get(i2);
                ResolvedFile record = it.next();
                // An enabled record passes its item to MediaItem.clearPending. Otherwise the item
                // takes the record's userId as its thumbnail URI and the record's timestamp
                // divided by 1,000,000 as its size, e.g. 1,500,000,000 becomes 1500.
                if (record.enabled) {
                    MediaItem.clearPending(mediaItem, false);
                } else {
                    mediaItem.thumbnailUri = Uri.parse(record.userId);
                    mediaItem.size = record.timestampNs / 1000000L;
                }
                i = i2 + 1;
            } else {
                // The batch runnable is posted only after every matched item has been updated.
                this.uploadTask.handler.post(new UploadBatchRunnable(this));
                return;
            }
        }
    }
}

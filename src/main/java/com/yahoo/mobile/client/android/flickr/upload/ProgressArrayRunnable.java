/*
 * Collects progress for a list of uploads and reports it in one call. Two arrays, parallel to the
 * list, hold each upload's total and completed bytes, taken from its refreshed record.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import java.util.ArrayList;

final class ProgressArrayRunnable implements Runnable {
    private ArrayList uploads;
    private UploadListCallback progressCallback;
    private UploadServiceImpl manager;

    ProgressArrayRunnable(UploadServiceImpl manager2, ArrayList arrayList, UploadListCallback uploadListCallback) {
        this.manager = manager2;
        this.uploads = arrayList;
        this.progressCallback = uploadListCallback;
    }

    @Override
    public final void run() {
        long[] lengthBytes = new long[this.uploads.size()];
        long[] completedBytes = new long[this.uploads.size()];
        for (int i = 0; i < this.uploads.size(); i++) {
            UploadRecord state = this.manager.pendingUploads.get(this.uploads.get(i));
            // Uploads missing from pendingUploads report 0 for both values, so the arrays always
            // match the list by index. For example, a finished second entry gives lengthBytes[1] =
            // 0.
            if (state != null) {
                state.refreshProgress();
                lengthBytes[i] = state.lengthBytes;
                completedBytes[i] = state.completedBytes;
            } else {
                lengthBytes[i] = 0;
                completedBytes[i] = 0;
            }
        }
        this.progressCallback.onResult(this.uploads, lengthBytes, completedBytes);
    }
}

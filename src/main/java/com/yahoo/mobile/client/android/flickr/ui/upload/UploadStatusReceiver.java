/*
 * Passes the upload service's broadcasts to its fragment: a percent change updates one row by
 * queue and operation id, and a progress notice reloads the whole queue list through loader 0.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the upload service: a changed queue list is loaded again, a new percentage updates its
 * row.
 */
final class UploadStatusReceiver extends BroadcastReceiver {
    private final UploadQueueFragment fragment;

    UploadStatusReceiver(UploadQueueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A fragment that is no longer attached to an activity ignores every broadcast.
        if (fragment.getActivity() == null) {
            return;
        }
        if (MultipleUploadService.ON_PERCENT_CHANGE.equals(intent.getAction())) {
            // Missing extras arrive as ids of -1 and a percent of 0.
            fragment.updateProgress(intent.getLongExtra("queue_id", -1L), intent.getLongExtra("operation_id", -1L),
                    intent.getIntExtra("percent", 0));
        } else if (MultipleUploadService.ON_UPLOAD_PROGRESS.equals(intent.getAction())) {
            // restartLoader drops any earlier load with id 0 and starts a new one with fresh
            // callbacks.
            fragment.getLoaderManager().restartLoader(0, null, new QueueLoaderCallbacks(fragment));
        }
    }
}

package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.data.ContentSource;

/**
 * Periodic poll for camera roll changes, rescheduled every 5000 ms while the fragment is resumed
 * and polling.
 */
final class CameraRollPollTask implements Runnable {

    final CameraRollFragment fragment;

    CameraRollPollTask(CameraRollFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Stops the cycle without rescheduling once the fragment pauses or polling is turned off.
        if (!fragment.resumed || !fragment.polling) {
            fragment.setPolling(false);
            return;
        }

        ContentSource state = fragment.session.sourceProvider.getSource(fragment.userNsid);
        // No source, no grid yet, or a load pending: skip this round and retry in 5000 ms.
        if (state == null || fragment.gridAdapter == null || fragment.pendingLoad) {
            // Retry again later
            fragment.setPolling(false);
            fragment.schedulePoll(5000L);
            return;
        }

        fragment.pollRequest = fragment.session.sourceProvider.load(fragment.userNsid, true, true,
                new PollResultCallback(this, state));
    }
}

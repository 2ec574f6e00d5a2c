/*
 * Polls a running download's progress every 500 ms on the fragment's executor and forwards changes
 * to the download notification through the main handler. Each run locks the fragment, reads the
 * response length and progress for the current downloadId, and posts a PhotoSaveProgressUpdater
 * only when the fraction has changed. Polling stops once downloadId is zero, which
 * PhotoSaveResponseListener sets when the download ends.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.download.DownloadNotification;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.concurrent.TimeUnit;

final class PhotoSaveProgressPoller implements Runnable {
        /**
         * Back reference to owner
         */
        private PhotoSaveDialogFragment fragment;

        /**
         * Flickr proxy
         */
        private Flickr flickr;

        /**
         * Download notification
         */
        final DownloadNotification downloader;

        /**
         * Last progress
         */
        private float lastProgress;

        /**
         * Constructor
         * @param   ownerFragment owner
         * @param   flickrProxy flickr proxy
         * @param   downloadNotification download notification
         */
        PhotoSaveProgressPoller(final PhotoSaveDialogFragment ownerFragment, final Flickr flickrProxy, final DownloadNotification downloadNotification) {
            fragment = ownerFragment;
            flickr = flickrProxy;
            downloader = downloadNotification;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void run() {
            // Shares the fragment lock with finishSave, so downloadId cannot be reset partway
            // through a poll.
            synchronized (fragment) {
                if (fragment.downloadId == 0L) {
                    return;
                }

                final long length = flickr.getResponseLength(fragment.downloadId);
                final long progress = flickr.getResponseProgress(fragment.downloadId);
                // Skipped until both values are nonzero, which also avoids dividing by zero; for
                // example a progress of 250 on a length of 1000 gives 0.25.
                if (length != 0L && progress != 0L) {
                    final float pProgress = (float) progress / length;

                    if (lastProgress != pProgress) {
                        fragment.mainHandler.post(new PhotoSaveProgressUpdater(this, pProgress));
                        lastProgress = pProgress;
                    }
                }

                // Reschedules itself while still holding the lock; the next run checks downloadId
                // again before reading anything.
                fragment.executor.schedule(this, 500L, TimeUnit.MILLISECONDS);
            }
        }
    }

/*
 * Posted to the main handler when a photo download ends with a response code other than 200, 404
 * or 302; it completes the download notification with the download-failed message and the
 * listener's pending intent.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.R;

final class PhotoSaveFailedRunnable implements Runnable {
        /**
         * Back reference to owner
         */
        private PhotoSaveResponseListener owner;

        /**
         * Constructor
         * @param   owner listener that owns this callback
         */
        PhotoSaveFailedRunnable(final PhotoSaveResponseListener owner) {
            this.owner = owner;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void run() {
            owner.downloader.completeWithText(owner.pendingIntent, owner.fragment.context.getString(R.string.photo_save_download_failed));
        }
    }

/*
 * Posted to the main handler when the download response is 404 or 302; it finishes the download
 * notification with the could-not-find-photo message and the listener's pending intent, resolving
 * the string through the fragment's context.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.R;

final class PhotoSaveNotFoundRunnable implements Runnable {
        /**
         * Back reference to owner
         */
        private PhotoSaveResponseListener owner;

        /**
         * Constructor
         * @param   owner listener that owns this callback
         */
        PhotoSaveNotFoundRunnable(final PhotoSaveResponseListener owner) {
            this.owner = owner;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void run() {
            owner.downloader.completeWithText(owner.pendingIntent, owner.fragment.context.getString(R.string.photo_save_could_not_find_photo_on_server));
        }
    }

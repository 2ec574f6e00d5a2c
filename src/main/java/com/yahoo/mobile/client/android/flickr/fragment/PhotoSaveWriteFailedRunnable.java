/*
 * Posted to the main handler when writing the downloaded photo to disk raised an IOException; it
 * completes the download notification with the write-failed message and the write listener's
 * pending intent.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.R;

final class PhotoSaveWriteFailedRunnable implements Runnable {
        /**
         * Back reference to owner
         */
        private PhotoSaveWriteListener owner;

        /**
         * Constructor
         * @param   owner listener that owns this callback
         */
        PhotoSaveWriteFailedRunnable(final PhotoSaveWriteListener owner) {
            this.owner = owner;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void run() {
            owner.downloader.completeWithText(owner.pendingIntent, owner.fragment.context.getString(R.string.photo_save_write_to_disk_failed));
        }
    }

/*
 * Runs on the main thread once the saved file's URI is known, and completes the download
 * notification with a pending intent that opens that URI.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.R;

final class PhotoSaveNotificationRunnable implements Runnable {
        /**
         * Back reference to owner
         */
        private PhotoSaveUriListener parent;

        /**
         * Uri
         */
        private Uri uri;

        /**
         * Constructor
         * @param parentListener listener that owns this callback
         * @param videoUri video uri
         */
        PhotoSaveNotificationRunnable(final PhotoSaveUriListener parentListener, final Uri videoUri) {
            this.parent = parentListener;
            this.uri = videoUri;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void run() {
            // ACTION_VIEW on the saved URI lets the system choose an app to open the file.
            final Intent openIntent = new Intent(Intent.ACTION_VIEW, uri);
            // The context is reached through the chain of parent listeners; FLAG_UPDATE_CURRENT
            // reuses a matching existing pending intent for this request code and updates its
            // extras instead of creating another.
            final PendingIntent openPendingIntent = PendingIntent.getActivity(parent.parent.parent.fragment.context,
                    R.id.lightbox_notification_request_code_download,
                    openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            parent.parent.parent.downloader.complete(openPendingIntent);
        }
    }

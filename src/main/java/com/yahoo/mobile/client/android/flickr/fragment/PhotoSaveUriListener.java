/*
 * When the session reports the file saved at a URI, it gives that URI and the stored size to the
 * upload service with no callback, then posts a PhotoSaveNotificationRunnable so the notification
 * is completed on the main thread with an intent that opens that URI.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.camera.SaveSuccessListener;
import com.yahoo.mobile.client.android.flickr.upload.UploadedOnlyCallback;

final class PhotoSaveUriListener implements SaveSuccessListener {
        /**
         * Parent listener
         */
        final PhotoSaveUploadListener parent;

        /**
         * Constructor
         * @param   parentListener listener that owns this callback
         */
        PhotoSaveUriListener(final PhotoSaveUploadListener parentListener) {
            parent = parentListener;
        }

        @Override
        public final void onSaveSucceeded(final Uri u) {
            // With a null callback, nothing here waits on this lookup's result.
            parent.parent.uploader.findUploaded(u, (Uri) null, parent.size, (UploadedOnlyCallback) null);
            parent.parent.fragment.mainHandler.post(new PhotoSaveNotificationRunnable(this, u));
        }
    }

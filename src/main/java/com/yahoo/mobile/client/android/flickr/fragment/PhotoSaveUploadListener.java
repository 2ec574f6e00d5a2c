/*
 * Called once the upload service has checked a written file; it asks the camera session to save
 * the file at the stored URI as a JPEG with the write listener's file name and size, -1 for the
 * remaining numeric fields and null for the last, with a PhotoSaveUriListener to receive the
 * result.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.upload.UploadedOnlyCallback;
import com.yahoo.mobile.client.android.flickr.upload.Uploaded;

final class PhotoSaveUploadListener implements UploadedOnlyCallback {
        /**
         * Parent listener
         */
        final PhotoSaveWriteListener parent;

        /**
         * URI
         */
        private Uri uri;

        /**
         * Size
         */
        final long size;

        /**
         * Constructor
         * @param   owner listener that owns this callback
         * @param   resultUri uri
         * @param   width width
         */
        PhotoSaveUploadListener(final PhotoSaveWriteListener owner, final Uri resultUri, final long width) {
            this.parent = owner;
            this.uri = resultUri;
            // The constructor's width argument is kept as size, and PhotoSaveUriListener later
            // passes it to the upload service.
            this.size = width;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void onUploaded(final Uploaded u) {
            // The Uploaded argument is not read.
            parent.session.saveVideoWithMetadata(uri, "image/jpeg", parent.fileName, parent.size, -1L, -1, -1, -1, -1, null, new PhotoSaveUriListener(this));
        }
    }

package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.PendingIntent;
import android.net.Uri;

import java.io.IOException;

import com.yahoo.mobile.client.android.flickr.application.CameraFileManager;
import com.yahoo.mobile.client.android.flickr.camera.SaveFailureListener;
import com.yahoo.mobile.client.android.flickr.download.DownloadNotification;
import com.yahoo.mobile.client.android.flickr.upload.UploadService;

/**
 * Receives the result of writing the downloaded file and passes the saved uri to the uploader.
 */
final class PhotoSaveWriteListener implements SaveFailureListener {
        /**
         * Fragment that owns this listener
         */
        final PhotoSaveDialogFragment fragment;

        /**
         * Download notification
         */
        final DownloadNotification downloader;

        /**
         * Pending intent
         */
        final PendingIntent pendingIntent;

        /**
         * Upload service
         */
        final UploadService uploader;

        /**
         * Session
         */
        final CameraFileManager session;

        /**
         * Title
         */
        final String fileName;

        /**
         * Date taken, in milliseconds (the time of the save)
         */
        final long size;

        /**
         * Constructor
         * @param   owner fragment
         * @param   downloadNotification download notification
         * @param   pendingIntent pending intent
         * @param   uploadService upload service
         * @param   cameraSession camera session
         * @param   tag title
         * @param   width date taken, in milliseconds
         */
        PhotoSaveWriteListener(final PhotoSaveDialogFragment owner, final DownloadNotification downloadNotification, final PendingIntent pendingIntent, final UploadService uploadService, final CameraFileManager cameraSession, final String tag, final long width) {
            fragment = owner;
            downloader = downloadNotification;
            this.pendingIntent = pendingIntent;
            uploader = uploadService;
            session = cameraSession;
            fileName = tag;
            size = width;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void onSaveFailed(final Uri uri, final long width, final IOException exception) {
            // A non-null exception means the write failed; the message is posted and no upload
            // starts.
            if (exception != null) {
                fragment.mainHandler.post(new PhotoSaveWriteFailedRunnable(this));
                return;
            }

            // The uri and width from the callback are used, not the stored size.
            uploader.findUploaded(uri, null, width, new PhotoSaveUploadListener(this, uri, width));
        }
    }

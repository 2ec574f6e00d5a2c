/*
 * Receives the outcome of a photo download request and routes it: success goes on to saving the
 * downloaded file, while failure codes become a finished notification with a message posted to the
 * main thread. It holds everything the later steps need, namely the camera session, target URI,
 * notification, file name, pending intent and upload service, and exposes the fragment,
 * notification and pending intent to the failure runnables. Clearing the fragment's download id
 * under the fragment lock is what stops PhotoSaveProgressPoller.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.PendingIntent;
import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.application.CameraFileManager;
import com.yahoo.mobile.client.android.flickr.download.DownloadNotification;
import com.yahoo.mobile.client.android.flickr.upload.UploadService;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class PhotoSaveResponseListener extends FlickrResponseListener {
        /**
         * Fragment that owns this listener
         */
        final PhotoSaveDialogFragment fragment;

        /**
         * Camera session
         */
        private CameraFileManager session;

        /**
         * URI
         */
        private Uri uri;

        /**
         * Download notification
         */
        final DownloadNotification downloader;

        /**
         * Title
         */
        private String fileName;

        /**
         * Pending intent
         */
        final PendingIntent pendingIntent;

        /**
         * Upload service
         */
        private UploadService uploader;

        /**
         * Constructor
         * @param ownerFragment fragment to which this listener belongs
         * @param cameraSession camera session
         * @param downloadUri uri to download
         * @param downloadNotification download notification
         * @param title title
         * @param intent pending intent
         * @param uploadService upload service
         */
        PhotoSaveResponseListener(final PhotoSaveDialogFragment ownerFragment, final CameraFileManager cameraSession, final Uri downloadUri, final DownloadNotification downloadNotification, final String title, final PendingIntent intent, final UploadService uploadService) {
            fragment = ownerFragment;
            session = cameraSession;
            uri = downloadUri;
            downloader = downloadNotification;
            fileName = title;
            pendingIntent = intent;
            uploader = uploadService;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final int onSuccess() {
            // Success is treated as response code 200 so finishSave has one path; the superclass
            // result is returned unchanged.
            finishSave(200);
            return super.onSuccess();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final int onFailure(final int responseCode) {
            // The failure code is handled by finishSave before the superclass is called.
            finishSave(responseCode);
            return super.onFailure(responseCode);
        }

        /**
         * Finish save
         * @param responseCode response code
         */
        private void finishSave(final int responseCode) {
            // Done first, under the same lock the poller takes, so the poller sees zero on its
            // next run and stops rescheduling.
            synchronized (fragment) {
                PhotoSaveDialogFragment.setDownloadId(fragment, 0L);
            }

            if (responseCode == 200) {
                // Only a 200 continues to saving, with all the state stored in this listener.
                PhotoSaveDialogFragment.saveDownloadedPhoto(fragment, session, uri, downloader, fileName, pendingIntent, uploader);
            } else if (responseCode == 404 || responseCode == 302) {
                // Notification updates are posted to the main handler instead of running on this
                // callback's thread.
                fragment.mainHandler.post(new PhotoSaveNotFoundRunnable(this));
            } else {
                fragment.mainHandler.post(new PhotoSaveFailedRunnable(this));
            }
        }
    }

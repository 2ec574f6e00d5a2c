package com.yahoo.mobile.client.android.flickr.fragment;

/**
 * Applies one progress fraction to the notification as a percentage.
 */
final class PhotoSaveProgressUpdater implements Runnable {
        /**
         * Back reference to poller
         */
        private PhotoSaveProgressPoller poller;

        /**
         * Progress
         */
        private float progress;

        /**
         * Constructor
         * @param   poller photo save progress poller
         * @param   progress progress
         */
        PhotoSaveProgressUpdater(final PhotoSaveProgressPoller poller, final float progress) {
            this.poller = poller;
            this.progress = progress;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void run() {
            // Truncates to an integer, so 0.257 becomes 25.
            poller.downloader.setProgress((int) (progress * 100.0F));
        }
    }

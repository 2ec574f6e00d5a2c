package com.yahoo.mobile.client.android.flickr.upload;

/**
 * Resumes the manager's upload queue.
 */
final class ResumeRunnable implements Runnable {
    private UploadManager2 manager;

    ResumeRunnable(UploadManager2 manager2) {
        this.manager = manager2;
    }

    @Override
    public final void run() {
        this.manager.dedupUploader.resume();
    }
}

/*
 * Database operation that applies an auto-upload setting change. Enabling creates or reconfigures
 * the media scanner and starts it. Disabling stops an existing scanner, may clear content
 * providers and may call setAutoUploads again. Listeners then receive all four flags.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class ConnectionCallback implements DatabaseOperation {
    private UploadServiceImpl manager;
    private boolean background;
    private boolean finish;
    private boolean notifyUser;
    private boolean enable;

    ConnectionCallback(UploadServiceImpl uploadManager, boolean enable, boolean background, boolean notifyUser, boolean finish) {
        this.manager = uploadManager;
        this.enable = enable;
        this.background = background;
        this.notifyUser = notifyUser;
        this.finish = finish;
    }

    @Override
    public final void onOpen(UploadDatabase database) {
        if (this.enable) {
            // The scanner is built once and then reused; a later enable only updates its
            // background flag before starting it.
            if (this.manager.mediaScanner == null) {
                this.manager.mediaScanner = new MediaUploadScanner(this.manager.context, this.manager.workHandler, this.manager, this.manager, this.background);
            } else {
                this.manager.mediaScanner.setAutoUpload(this.background);
            }
            this.manager.mediaScanner.start();
        } else if (!this.enable && this.manager.mediaScanner != null) {
            this.manager.mediaScanner.stop();
            if (this.notifyUser && database != null) {
                database.clearContentProviders();
            }
            if (this.finish) {
                this.manager.setAutoUploads(true, null);
            }
        }
        for (UploadListenerAdapter o : this.manager.listeners) {
            o.onSettingsChanged(this.enable, this.background, this.finish, this.notifyUser);
        }
    }
}

/*
 * Passes a new token and secret to the client held by the manager. When that field is null, the
 * call is skipped and the values are dropped.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class SetTokenRunnable implements Runnable {
    private String secret;
    private String token;
    private UploadServiceImpl manager;

    SetTokenRunnable(UploadServiceImpl manager2, String token, String secret) {
        this.manager = manager2;
        this.token = token;
        this.secret = secret;
    }

    @Override
    public final void run() {
        if (this.manager.flickr != null) {
            this.manager.flickr.setToken(this.token, this.secret);
        }
    }
}

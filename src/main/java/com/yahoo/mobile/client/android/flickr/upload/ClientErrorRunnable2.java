package com.yahoo.mobile.client.android.flickr.upload;

/**
 * Posts CLIENT_ERROR to the owner's callback from its handler thread.
 */
final class ClientErrorRunnable2 implements Runnable {
    private FlickrResumableUpload owner;

    ClientErrorRunnable2(final FlickrResumableUpload owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.callback.onResult(UploadResult.CLIENT_ERROR, null, 0);
    }
}

package com.yahoo.mobile.client.android.flickr.fragment;

/**
 * Refreshes the fragment on the UI thread after a delete.
 */
final class DeleteSuccessRunnable implements Runnable {
    private DeletePhotosRequest request;

    DeleteSuccessRunnable(DeletePhotosRequest request) {
        this.request = request;
    }

    @Override
    public final void run() {
        EditPhotosFragment.access$5400(this.request.fragment);
        EditPhotosFragment.access$2600(this.request.fragment, true);
        String str = EditPhotosFragment.TAG;
    }
}

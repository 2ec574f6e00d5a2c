/*
 * Runs on the fragment's handler after a delete request fails with a code other than 1. It
 * refreshes the EditPhotosFragment state and re-enables its actions.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

final class DeleteFailureRunnable implements Runnable {
    private int code;
    private DeletePhotosRequest request;

    DeleteFailureRunnable(DeletePhotosRequest request, int code) {
        this.request = request;
        this.code = code;
    }

    @Override
    public final void run() {
        EditPhotosFragment.postStateUpdate(this.request.fragment);
        EditPhotosFragment.callEnableActions(this.request.fragment, true);
        new StringBuilder("delete photos failed:").append(this.code);
    }
}

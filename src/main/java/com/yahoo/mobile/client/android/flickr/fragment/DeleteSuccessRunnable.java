/*
 * Handler task posted when a delete request succeeds but its stat is not ok. It refreshes the
 * EditPhotosFragment state and turns its actions back on.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

final class DeleteSuccessRunnable implements Runnable {
    private DeletePhotosRequest request;

    DeleteSuccessRunnable(DeletePhotosRequest request) {
        this.request = request;
    }

    @Override
    public final void run() {
        EditPhotosFragment.postStateUpdate(this.request.fragment);
        EditPhotosFragment.callEnableActions(this.request.fragment, true);
    }
}

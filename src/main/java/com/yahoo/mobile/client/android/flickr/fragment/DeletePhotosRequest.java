/*
 * Network request whose outcome decides the EditPhotosFragment follow-up. A stat of ok on success,
 * or error code 1 on failure, posts a result update carrying the stored flag and payload. Any
 * other outcome posts a runnable to the fragment's handler that refreshes state and re-enables
 * actions.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.flickr.analytics.FlickrRequestTelemetry;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

final class DeletePhotosRequest extends FlickrRequestTelemetry {
    private String payload;
    private boolean updateFlag;
    final EditPhotosFragment fragment;

    DeletePhotosRequest(EditPhotosFragment parent, Flickr flickr, String photoId, NetworkInfo type, int orientation,
                        boolean dateMode, String updateFlag) {
        super(flickr, photoId, type, 0);
        this.fragment = parent;
        this.updateFlag = dateMode;
        this.payload = updateFlag;
    }

    @Override
    protected final int onSuccess() {
        if (getStat().equals("ok")) {
            EditPhotosFragment.postResultUpdate(this.fragment, this.updateFlag, this.payload);
        } else {
            this.fragment.handler.post(new DeleteSuccessRunnable(this));
        }
        // After posting its follow-up, each callback still returns the base class's result.
        return super.onSuccess();
    }

    @Override
    protected final int onFailure(int messageId) {
        int code = getCode();
        // Error code 1 takes the same path as an ok response.
        if (code == 1) {
            EditPhotosFragment.postResultUpdate(this.fragment, this.updateFlag, this.payload);
        } else {
            this.fragment.handler.post(new DeleteFailureRunnable(this, code));
        }
        return super.onFailure(messageId);
    }
}

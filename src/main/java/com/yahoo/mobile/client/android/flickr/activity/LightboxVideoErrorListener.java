/*
 * Stops a pending video after a playback error. The photo captured at construction must still be
 * the current photo, so errors from a photo the user has swiped away are ignored.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.media.MediaPlayer;
import android.view.View;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

final class LightboxVideoErrorListener implements MediaPlayer.OnErrorListener {
    private LightboxActivity activity;
    private FlickrPhoto photo;

    LightboxVideoErrorListener(final LightboxActivity activity, final FlickrPhoto photo) {
        this.activity = activity;
        this.photo = photo;
    }

    @Override
    public final boolean onError(final MediaPlayer mp, final int what, final int extra) {
        if (photo == activity.currentPhoto && activity.videoPending) {
            LightboxActivity.updateLoadingState(activity, false);
            activity.videoPending = false;
            activity.videoView.setVisibility(View.GONE);
        }

        // Returning false tells MediaPlayer the error was not handled, so it goes on to call the
        // completion listener.
        return false;
    }
}

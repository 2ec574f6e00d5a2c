/*
 * Starts playback once the media player is ready. It acts only if the photo captured at
 * construction is still current; then it hides the content container, clears loading, starts the
 * video and clears the pending flag.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.media.MediaPlayer;
import android.view.View;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

final class LightboxVideoPreparedListener implements MediaPlayer.OnPreparedListener {
    private LightboxActivity activity;
    private FlickrPhoto photo;

    LightboxVideoPreparedListener(final LightboxActivity activity, final FlickrPhoto photo) {
        this.activity = activity;
        this.photo = photo;
    }

    @Override
    public final void onPrepared(final MediaPlayer mp) {
        if (photo == activity.currentPhoto) {
            activity.contentContainer.setVisibility(View.GONE);
            LightboxActivity.updateLoadingState(activity, false);
            activity.videoView.start();
            activity.videoPending = false;
        }
    }
}

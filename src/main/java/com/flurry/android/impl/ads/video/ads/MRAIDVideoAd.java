/*
 * An MRAID video ad view that makes sure a video controller exists and listens to it, always
 * autoplays, and shows the video full-size and centered behind a progress dialog. Its view mask is
 * read lazily from the ad controller's video state and gains its lowest bit once playback reports
 * a duration.
 */
package com.flurry.android.impl.ads.video.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.RelativeLayout;

import com.flurry.android.impl.ads.adobject.IAdObject;
import com.flurry.android.impl.ads.video.player.FlurryVideoController;
import com.flurry.android.impl.ads.views.AdViewBase$AdViewCallback;

@SuppressLint("ViewConstructor")
public class MRAIDVideoAd extends VideoAd {
    private int mMRAIDVideoViewMask;

    public MRAIDVideoAd(
            Context context, IAdObject adObject, AdViewBase$AdViewCallback adViewCallback) {
        super(context, adObject, adViewCallback);

        mMRAIDVideoViewMask = 0;
        // A controller is created only when the superclass constructor left none, so the listener
        // registration below is reached.
        if (this.mVideoController == null) {
            mVideoController = new FlurryVideoController(context);
        }
        if (this.mVideoController != null) {
            mVideoController.setListener(this);
        }
        this.setAutoPlay(adObject.getAdController().getAdUnit().videoAutoPlay);
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        // The argument is ignored, so the ad unit's videoAutoPlay passed by the constructor never
        // turns autoplay off.
        super.setAutoPlay(true);
    }

    @Override
    protected int getViewParams() {
        // Zero means "not yet read", so a zero mask is re-read on every call, while a bit set
        // earlier by progress skips the lookup.
        if (mMRAIDVideoViewMask == 0) {
            mMRAIDVideoViewMask = this.getAdController().getVideoState().getVideoOverlayMask();
        }

        return mMRAIDVideoViewMask;
    }

    @Override
    public void onVideoProgress(String videoUrl, float currentTime, float duration) {
        super.onVideoProgress(videoUrl, currentTime, duration);
        if (duration > 0) {
            // Set the lowest view flag once the video reports a duration
            mMRAIDVideoViewMask |= 1;
        }
    }

    @Override
    public void initLayout() {
        // -1 is MATCH_PARENT for both sides, and rule 13 is CENTER_IN_PARENT.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams.addRule(13);
        addView(mVideoController.getVideoView(), layoutParams);
        showProgressDialog();
    }
}

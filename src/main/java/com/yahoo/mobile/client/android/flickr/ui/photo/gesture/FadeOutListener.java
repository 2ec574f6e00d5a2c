/*
 * Listens to the fade-out in FlickrPhotoView and, once it ends, resets the view from
 * getAddtionalImageView to no bitmap.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo.gesture;

import android.view.animation.Animation;

/** The old picture has faded out: it is cleared. */
class FadeOutListener implements Animation.AnimationListener {
    private final FlickrPhotoView photoView;

    FadeOutListener(FlickrPhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The picture is released only after the fade, so it stays visible while it fades out.
        photoView.getAddtionalImageView().setBitmapReset(null, true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

/*
 * Listens to the fade-in in FlickrPhotoView and clears the animation of the current image view
 * when it ends; start and repeat are unused.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo.gesture;

import android.view.animation.Animation;

/** The new picture has faded in. */
class FadeInListener implements Animation.AnimationListener {
    private final FlickrPhotoView photoView;

    FadeInListener(FlickrPhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The current image view is looked up when the fade ends, not when it starts.
        photoView.getCurrentImageView().clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

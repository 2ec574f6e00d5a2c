/*
 * Two callbacks that tell taps on a card's photo apart from taps on its comments.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Told when the photo or the comments of a {@link PhotoCardView} are tapped.
 */
public interface CardClickListener {
    void onPhotoClick();

    void onCommentsClick();
}

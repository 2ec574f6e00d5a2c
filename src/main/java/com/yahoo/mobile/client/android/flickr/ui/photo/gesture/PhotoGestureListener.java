/*
 * Callbacks from the slide view to its host screen: slideshow start and stop, the direction of a
 * slide, and toggling the bottom bar.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo.gesture;

/** What a {@link FlickrPhotoSlideView} tells the screen that moves through the photos itself. */
public interface PhotoGestureListener {
    void onSlideShowStarted2();

    void onSlideShowStopped2();

    /** The user slid to another photo; turnToRight when to the next one. */
    void onSlideDirectionChanged(boolean turnToRight);

    void toggleBottomBar();
}

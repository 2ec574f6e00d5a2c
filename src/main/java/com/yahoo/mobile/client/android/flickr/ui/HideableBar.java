/*
 * Lets content screens move a shared bar. hideBar and showBar set its state directly,
 * onContentScrolled places it from a scroll offset, and isBarVisible reports its state.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * A bar that slides out of the way while content scrolls under it, like the main navigation bar.
 */
public interface HideableBar {

    void hideBar();

    void showBar();

    /**
     * The content of a tab moved; translationY is where the bar should sit, from minus its height
     * (hidden) to 0 (shown). Only the selected tab moves the bar.
     */
    void onContentScrolled(int selectedTab, int translationY);

    boolean isBarVisible();
}

/*
 * The four scrolling states of the header bar; the two swipe states keep the direction the user
 * moved in.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * What the header bar is doing: idle, snapping after a title click, or following a swipe in one
 * direction (read by FlickrHeaderScrollView.snapToTitle to pick the wrap-around path).
 */
public enum ScrollState {
    STATE_IDLE,
    STATE_CLICKED_ON_TITLE,
    STATE_SWIPING_TO_LEFT,
    STATE_SWIPING_TO_RIGHT
}

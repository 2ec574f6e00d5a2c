/*
 * Callback that receives a swipe as a request to load the next or previous item.
 */
package com.yahoo.mobile.client.android.flickr.ui;

public interface FlickrBodySwipeCallback {
    
    public static final int LOAD_NEXT = 1;
    public static final int LOAD_PREVIOUS = 2;
    
    public void onSwipe(int loadType);
}

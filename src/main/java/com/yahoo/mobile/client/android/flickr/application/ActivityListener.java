/*
 * Callback interface for the whole app entering the foreground or the background; onPhotoLoaded
 * carries the foreground event with its hit count and deep link.
 */
package com.yahoo.mobile.client.android.flickr.application;

import android.net.Uri;

/**
 * Hears from ActivityTracker when the app comes to the foreground and when it leaves it.
 */
public interface ActivityListener {
    /**
     * @param hitCount how many times the app came to the foreground before, 0 the first time
     * @param deepLinkUri the link the app was opened with, or null
     */
    void onPhotoLoaded(int hitCount, Uri deepLinkUri);

    void onAppBackground();
}

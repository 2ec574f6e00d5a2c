/*
 * Asks the FlickrApplication singleton whether a user is logged in, anew on each call.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;

/** Whether the slide screens may stay open: only while a member is signed in. */
final class SlideViewState {

    private SlideViewState() {
    }

    static boolean isActive() {
        return FlickrApplication.getInstance().isLogin();
    }
}

/*
 * Holds only the final Activity reference given at construction and has no behaviour of its own.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.app.Activity;

/** Links a photo detail bottom bar to the screen that shows it. */
class BottomBarCallback {
    final Activity activity;

    BottomBarCallback(Activity activity) {
        this.activity = activity;
    }
}

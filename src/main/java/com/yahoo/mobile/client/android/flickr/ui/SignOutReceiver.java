/*
 * Sign-out handling from UpdateDialogActions.SignOut, bound to any Activity; this class adds no
 * behavior of its own.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.app.Activity;

/** Closes a legacy screen (FlickrBaseActivity, FlickrBaseMapActivity) when the user signs out. */
class SignOutReceiver extends UpdateDialogActions.SignOut {
    SignOutReceiver(Activity activity) {
        super(activity);
    }
}

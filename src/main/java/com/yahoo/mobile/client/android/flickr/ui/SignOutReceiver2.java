/*
 * The same SignOut handling, typed to accept only a FlickrBaseActivity2.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/** Closes a FlickrBaseActivity2 when the user signs out. */
class SignOutReceiver2 extends UpdateDialogActions.SignOut {
    SignOutReceiver2(FlickrBaseActivity2 activity) {
        super(activity);
    }
}

/*
 * Has one default method, so implementers have nothing they must write.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.data.ShareAccountInfo;

/**
 * Told which account (Facebook, Twitter, Tumblr) the user picked to post a photo to. A screen
 * that does not post anywhere keeps no account and leaves this as it is.
 */
public interface ShareAccountListener {
    /**
     * Ignores the account, so an implementer that doesn't override this drops every change.
     */
    default void onShareAccountChanged(ShareAccountInfo account) {
    }
}

/*
 * Declares a single callback that receives one on/off flag.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

public interface ProfileHeaderSwitchCallback {
    void onVisibilityChanged(boolean on);
}

package com.yahoo.mobile.client.android.flickr.fragment.overlay;

/**
 * Interface for listening for profile actions
 */
public interface ProfileListener {

    /**
     * Notify the hidden state of the profile data.
     * @param isHidden true if the data is hidden
     */
    void onValue(boolean isHidden);

}

package com.yahoo.mobile.client.android.flickr.fragment.profile;

/**
 * Callbacks from the profile header to its host.
 */
public interface ProfileHeaderCallbacks {
    /**
     * True asks the host to show the empty full-screen loading state.
     */
    void setLoading(boolean showEmptyFullscreen);
    void onLoaded();
    void onRetry();
    void onError();
    void onEmpty();
}

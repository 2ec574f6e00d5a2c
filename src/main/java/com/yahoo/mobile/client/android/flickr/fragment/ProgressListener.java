package com.yahoo.mobile.client.android.flickr.fragment;

/**
 * Host of an edit that is told each time a save of the edited photo starts.
 */
public interface ProgressListener {

    /**
     * A save of the edited photo has started.
     */
    void onSaveStarted();
}

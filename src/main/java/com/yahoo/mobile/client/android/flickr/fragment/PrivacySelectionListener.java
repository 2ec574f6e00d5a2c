package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.application.PrivacyLevel;

/**
 * Interface for listeners interested in selection of this dialog.
 */
public interface PrivacySelectionListener {

    /**
     * Called when a privacy level is selected.
     *
     * @param privacy PrivacyLevel selected by the user
     */
    void onPrivacySelected(PrivacyLevel privacy);
}

package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.application.SafetyLevel;

/**
 * Interface for listeners interested in selection of this dialog.
 */
public interface SafetySelectionListener {

    /**
     * Called when a safety level is selected.
     *
     * @param safety SafetyLevel selected by the user
     */
    void onSafetySelected(SafetyLevel safety);
}

package com.yahoo.android.sharing.layout;

import com.yahoo.android.sharing.action.ShareAction;

/**
 * Callback interface from the share dialog layout to the listener
 */
public interface ShareActionListener {

    /**
     * Called when a user selects a share option
     *
     * @param action The action selected by the user
     */
    void onShareSelected(final ShareAction action);

}

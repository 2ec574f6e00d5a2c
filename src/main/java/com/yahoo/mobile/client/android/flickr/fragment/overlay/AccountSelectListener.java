package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import com.yahoo.mobile.client.android.flickr.data.ShareAccountInfo;

/**
 * Interface for listening for user selected actions.
 */
public interface AccountSelectListener {

    /**
     * @param account the selected account
     */
    void onAccountSelected(ShareAccountInfo account);
}

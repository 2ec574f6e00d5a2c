package com.yahoo.mobile.client.android.flickr.util;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;

/**
 * Told by {@link AccountUtils} when the current account's user changes.
 */
public interface AccountListener {

    /**
     * @param account the user now signed in, or null after signing out
     */
    void onAccountChanged(DataItem.PeopleCommonDataItem account);
}

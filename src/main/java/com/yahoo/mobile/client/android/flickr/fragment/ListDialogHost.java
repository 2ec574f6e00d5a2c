/*
 * Implemented by a list dialog's host to receive the share account chosen.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.data.ShareAccountInfo;

public interface ListDialogHost {
    void onShareAccountSelected(ShareAccountInfo account);
}

/*
 * Finishes the hosting activity when the members screen is cancelled. A detached fragment has a
 * null activity, so nothing happens then.
 */
package com.yahoo.mobile.client.android.flickr.fragment.group;

import com.yahoo.mobile.client.android.flickr.ui.CancelListener;

final class MembersCloseListener
        implements CancelListener {

    private GroupMembersFragment fragment;

    MembersCloseListener(GroupMembersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}

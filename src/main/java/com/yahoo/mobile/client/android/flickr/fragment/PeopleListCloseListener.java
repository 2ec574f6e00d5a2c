package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.CancelListener;

/**
 * Finishes the owner's activity when notified.
 */
final class PeopleListCloseListener implements CancelListener {
    /** Owner fragment. */
    private PeopleListFragment fragment;

    /**
     * Creates a new listener with the given fragment.
     *
     * @param fragment Owner fragment.
     */
    PeopleListCloseListener(PeopleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        // If the fragment is already detached there is no activity to finish, so the close is
        // ignored.
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}

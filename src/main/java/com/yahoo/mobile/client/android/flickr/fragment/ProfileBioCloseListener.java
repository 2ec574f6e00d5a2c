/*
 * On cancel, hides the soft keyboard and then finishes the host activity.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import com.yahoo.mobile.client.android.flickr.ui.CancelListener;

final class ProfileBioCloseListener implements CancelListener {

    private ProfileBioDetailFragment f;

    ProfileBioCloseListener(ProfileBioDetailFragment f) {
        this.f = f;
    }

    @Override
    public final void onCancel() {
        // The keyboard is hidden before finish, while the activity is still available.
        UiUtils.hideKeyboard(f.getActivity());
        f.getActivity().finish();
    }

}

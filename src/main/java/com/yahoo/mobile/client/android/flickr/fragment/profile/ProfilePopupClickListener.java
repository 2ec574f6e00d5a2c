/*
 * Opens the profile dialog when the description text is tapped, storing it in the fragment's
 * popupDialog so the fragment can dismiss and reshow it across stop and start.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.ui.FavesDialogs;
import com.yahoo.mobile.client.android.flickr.ui.richtext.RichTextClickListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.UriClickListener;

import java.lang.ref.WeakReference;

final class ProfilePopupClickListener extends RichTextClickListener {

    private ProfileHeaderFragment fragment;

    ProfilePopupClickListener(ProfileHeaderFragment fragment, boolean fromSocial) {
        super(true);
        this.fragment = fragment;
    }

    @Override public final void onClick(View view) {
        super.onClick(view);
        if (fragment.person != null) {
            // The fragment is held only weakly as the URI handler for links inside the dialog.
            fragment.popupDialog = FavesDialogs.showProfileDialog(fragment.getActivity(), fragment.person, new WeakReference<UriClickListener>(fragment));
            fragment.popupDialog.show();
        }
    }

}

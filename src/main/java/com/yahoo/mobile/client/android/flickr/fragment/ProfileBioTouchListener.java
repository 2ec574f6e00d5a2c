/*
 * On each touch, prefills the entry's empty text until the fragment is set up for editing. It
 * returns false so the view still handles the touch itself.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.adapter.ProfileAdapter.ProfileBioText;

final class ProfileBioTouchListener implements View.OnTouchListener {

    private ProfileBioDetailFragment f;
    private ProfileBioText t;

    ProfileBioTouchListener(ProfileBioDetailFragment f, ProfileBioText t) {
        this.f = f;
        this.t = t;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (!f.setupForEdit) {
            f.prefillEmptyText(t);
        }
        return false;
    }

}

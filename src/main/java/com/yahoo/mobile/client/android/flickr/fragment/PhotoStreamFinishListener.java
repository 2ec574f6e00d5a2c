/*
 * Closes the fragment's host activity when a cancel is signalled.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.CancelListener;

/**
 * Finishes activity
 * 
 */
final class PhotoStreamFinishListener implements CancelListener {

    private PhotoStreamFragment f;

    PhotoStreamFinishListener(PhotoStreamFragment f) {
        this.f = f;
    }

    @Override
    public final void onCancel() {
        // The activity check avoids a NullPointerException while the fragment is detached.
        if (f.getActivity() != null) {
            f.getActivity().finish();
        }
    }

}

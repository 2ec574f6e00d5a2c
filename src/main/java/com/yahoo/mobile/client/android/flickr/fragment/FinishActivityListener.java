/*
 * Cancel listener that finishes the activity hosting EditPhotosFragment. getActivity() must be
 * non-null when onCancel runs.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.CancelListener;

final class FinishActivityListener implements CancelListener {

    private EditPhotosFragment fragment;
    
    FinishActivityListener(EditPhotosFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onCancel() {
        fragment.getActivity().finish();
    }
}

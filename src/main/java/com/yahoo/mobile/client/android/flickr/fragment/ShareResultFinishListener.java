/*
 * Closes the share-to-group result screen by finishing its hosting activity when the done action
 * fires.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.DoneListener;

final class ShareResultFinishListener implements DoneListener{

    private ShareToGroupResultFragment resultFragment;

    ShareResultFinishListener(final ShareToGroupResultFragment resultFragment) {
        this.resultFragment = resultFragment;
    }

    @Override
    public final void onDone() {
        // getActivity is null after detach, so the done action then does nothing.
        if (resultFragment.getActivity() != null) {
            resultFragment.getActivity().finish();
        }
    }
}

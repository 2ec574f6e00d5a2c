/*
 * Finishes the hosting activity when the back control is clicked, so the feedback screen closes
 * and nothing is sent.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import android.view.View;

/** Leaves the feedback screen without sending. */
final class BackButtonListener implements View.OnClickListener {

    private final UserFeedbackFragment fragment;

    BackButtonListener(UserFeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // getActivity is null while the fragment is detached, and a click then does nothing.
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}

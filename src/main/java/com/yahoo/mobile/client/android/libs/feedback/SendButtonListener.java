/*
 * Sends the feedback on click through the fragment's static sendFeedback. The keyboard's send
 * action in the comment field uses the same path.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import android.view.View;

/** Sends the feedback. */
final class SendButtonListener implements View.OnClickListener {

    private final UserFeedbackFragment fragment;

    SendButtonListener(UserFeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        UserFeedbackFragment.sendFeedback(fragment);
    }
}

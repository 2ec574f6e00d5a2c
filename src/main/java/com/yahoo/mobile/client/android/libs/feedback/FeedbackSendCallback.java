/*
 * Shows a long toast when FeedbackSender reports that no app could take the feedback. Success is
 * silent.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import android.content.Context;
import android.widget.Toast;

import com.yahoo.mobile.client.android.libs.feedback.network.FeedbackSender;

/**
 * Tells the user when the feedback could not be handed on.
 */
final class FeedbackSendCallback implements FeedbackSender.SendCallback {

    private final Context context;

    FeedbackSendCallback(UserFeedbackFragment fragment) {
        // The application context is captured at construction, so the toast can still show after
        // the activity is gone. If there is no activity at this point, no toast ever shows.
        this.context = fragment.getActivity() != null ? fragment.getActivity().getApplicationContext() : null;
    }

    @Override
    public void onSent(boolean success) {
        if (!success && context != null) {
            Toast.makeText(context, "The feedback could not be sent.", Toast.LENGTH_LONG).show();
        }
    }
}

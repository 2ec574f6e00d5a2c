/*
 * Lets the keyboard's send key in the comment field trigger the same sending as the send button.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Sends the feedback when the keyboard's send action is pressed in the comment field.
 */
final class CommentEditorActionListener implements TextView.OnEditorActionListener {

    private final UserFeedbackFragment fragment;

    CommentEditorActionListener(UserFeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            UserFeedbackFragment.sendFeedback(fragment);
            // Returning true consumes the action. Any other action returns false, so the field
            // keeps its default handling, such as moving focus or closing the keyboard.
            return true;
        }
        return false;
    }
}

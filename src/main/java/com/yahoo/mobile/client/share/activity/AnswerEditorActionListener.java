/*
 * Listens on the answer field of the second challenge screen and submits its text when the
 * keyboard's done or go action fires.
 */
package com.yahoo.mobile.client.share.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.yahoo.mobile.client.share.util.StringUtils;

/**
 * The keyboard's done key on the answer field sends the answer, when there is one.
 */
final class AnswerEditorActionListener implements TextView.OnEditorActionListener {

    private final Login2ndChallengeActivity activity;

    AnswerEditorActionListener(Login2ndChallengeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Both actions are consumed even when the answer is empty, so no default editor handling
        // runs for them; any other action returns false and is handled normally.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
            String answer = activity.answerField.getText().toString();
            if (!StringUtils.isEmpty(answer)) {
                activity.submitAnswer(answer);
            }
            return true;
        }
        return false;
    }
}

/*
 * After each edit of the comment, works out how many characters remain and updates the counter
 * text and the post button.
 */
package com.yahoo.mobile.client.android.flickr.ui.share;

import android.text.Editable;
import android.text.TextWatcher;

/** Shows how many of Twitter's 140 characters are left; the post button is off past that. */
class CharCountWatcher implements TextWatcher {
    private static final int TWITTER_MAX_LENGTH = 140;
    private final PhotoDetailTwitterShareDialogActivity activity;

    CharCountWatcher(PhotoDetailTwitterShareDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The short link shown below the comment counts against the limit too; without urlText
        // only the comment counts.
        int urlLength = activity.urlText != null ? activity.urlText.getText().length() : 0;
        // Example: a 23-character link and a 100-character comment leave 140 - 23 - 100 = 17. A
        // negative count such as -3 is still shown, but the button is disabled.
        int left = TWITTER_MAX_LENGTH - urlLength - s.length();
        activity.charCountText.setText(Integer.toString(left));
        activity.actionButton.setEnabled(left >= 0);
    }
}

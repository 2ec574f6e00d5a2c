/*
 * Three callbacks that follow an @mention from start to end; onMentionTextChanged receives the
 * text after the @ as a String.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

/**
 * Told by a {@link MentionEditText} while an @mention is typed: when it starts, when the text
 * after the @ changes, and when it ends without a person chosen.
 */
public interface MentionEditListener {
    void onMentionStarted();

    void onMentionTextChanged(String text);

    void onMentionCancelled();
}

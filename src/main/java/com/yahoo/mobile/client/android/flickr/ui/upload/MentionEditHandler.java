/*
 * Relays mention events of an edit field to the activity: start and text changes show the contact
 * filter, cancel hides it.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import com.yahoo.mobile.client.android.flickr.ui.widget.MentionEditListener;

/**
 * Shows the contact list while an @mention is typed and hides it when the mention ends.
 */
final class MentionEditHandler implements MentionEditListener {
    private final EditInfoActivity activity;

    MentionEditHandler(EditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMentionStarted() {
        activity.showContactFilter(true);
    }

    @Override
    public void onMentionTextChanged(String text) {
        // The typed text is ignored here; the call only keeps the filter visible.
        activity.showContactFilter(true);
    }

    @Override
    public void onMentionCancelled() {
        activity.showContactFilter(false);
    }
}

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
    public void onMentionKeywordChanged(String keyword) {
    }

    @Override
    public void onMentionEnd() {
        activity.showContactFilter(false);
    }

    @Override
    public void onMentionStart() {
        activity.showContactFilter(true);
    }

    @Override
    public void onMentionPositionChanged(int position) {
        activity.showContactFilter(true);
    }
}

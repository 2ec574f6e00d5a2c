/*
 * Adds the typed tag on any editor action, whatever the action id or key event. It returns true,
 * so the default action handling does not run.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action key in the tag field adds the typed tag.
 */
final class TagEditorActionListener implements TextView.OnEditorActionListener {
    private final AddTagsActivity activity;

    TagEditorActionListener(AddTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        activity.addTag();
        return true;
    }
}

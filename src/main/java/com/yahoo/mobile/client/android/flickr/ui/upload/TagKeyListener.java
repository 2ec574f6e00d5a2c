/*
 * Consumes both the down and the up event of the Enter key but adds the tag only on key down, so
 * one press adds one tag. Other keys return false and pass through.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter in the tag field adds the typed tag.
 */
final class TagKeyListener implements View.OnKeyListener {
    private final AddTagsActivity activity;

    TagKeyListener(AddTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                activity.addTag();
            }
            return true;
        }
        return false;
    }
}

/*
 * Submits the typed tag on any editor action, whatever the action id or key event.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorDoneListener implements TextView.OnEditorActionListener {
    
    private EditTagsFragment fragment;
    
    EditorDoneListener(EditTagsFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        fragment.submitTag();
        // Returning false leaves the action unhandled, so the default editor handling still runs.
        return false;
    }
}

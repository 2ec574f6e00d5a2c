/*
 * On a touch-down on the description field, points the activity's shared mention list at that
 * field: it resets the list, then attaches the activity's mention, contact-select and
 * keyboard-dismiss listeners to the field and the list. In edit mode nothing is rewired.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the description makes it the editor that the mention list works with (uploads only).
 */
final class DescriptionTouchListener implements View.OnTouchListener {
    private final EditInfoActivity activity;

    DescriptionTouchListener(EditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Rewiring happens once per switch, since later touches find the list already bound to the
        // description editor.
        if (!activity.editDetail && event.getAction() == MotionEvent.ACTION_DOWN
                && activity.contactFilterView.getMentionEditor() != activity.descriptionEditor) {
            activity.resetContactFilter();
            activity.descriptionEditor.setOnMentionEditListener(activity.mentionEditListener);
            activity.contactFilterView.setMentionEditor(activity.descriptionEditor);
            activity.contactFilterView.setOnSelecteContactListener(activity.contactSelectListener);
            activity.descriptionEditor.setOnKeyboardDismissListener(activity.keyboardDismissListener);
        }
        // Returning false leaves the touch unconsumed, so the field still takes focus and places
        // its cursor.
        return false;
    }
}

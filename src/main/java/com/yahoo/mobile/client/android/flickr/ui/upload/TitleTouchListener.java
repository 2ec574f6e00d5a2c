/*
 * On a touch-down on the title, rebinds the activity's listeners when no detail is being edited
 * and the mention editor is some other field. It returns false, so the title still handles the
 * touch as usual.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the title makes it the editor that the mention list works with (uploads only).
 */
final class TitleTouchListener implements View.OnTouchListener {
    private final EditInfoActivity activity;

    TitleTouchListener(EditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!activity.editDetail && event.getAction() == MotionEvent.ACTION_DOWN
                && activity.contactFilterView.getMentionEditor() != activity.titleEditor) {
            activity.rebindListeners();
        }
        return false;
    }
}

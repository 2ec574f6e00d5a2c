/*
 * Keeps the editor fragment and passes each click to ImageEditorFragment.rotate with true, where
 * the counter-clockwise listener passes false.
 */
package com.yahoo.mobile.client.android.editsdk;

import android.view.View;

/**
 * Turns the picture a quarter turn clockwise.
 */
final class RotateClockClick implements View.OnClickListener {
    private final ImageEditorFragment fragment;

    RotateClockClick(ImageEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ImageEditorFragment.rotate(fragment, true);
    }
}

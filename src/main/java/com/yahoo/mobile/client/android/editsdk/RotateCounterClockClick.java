/*
 * Keeps the editor fragment and passes each click to ImageEditorFragment.rotate with false, where
 * the clockwise listener passes true.
 */
package com.yahoo.mobile.client.android.editsdk;

import android.view.View;

/**
 * Turns the picture a quarter turn counter-clockwise.
 */
final class RotateCounterClockClick implements View.OnClickListener {
    private final ImageEditorFragment fragment;

    RotateCounterClockClick(ImageEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ImageEditorFragment.rotate(fragment, false);
    }
}

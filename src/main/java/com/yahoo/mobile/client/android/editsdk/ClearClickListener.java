/*
 * Commits a pending crop on click and redraws the preview; with no crop info set, the click does
 * nothing.
 */
package com.yahoo.mobile.client.android.editsdk;

import android.view.View;

final class ClearClickListener implements View.OnClickListener {
    private ImageEditorFragment fragment;

    ClearClickListener(ImageEditorFragment target) {
        fragment = target;
    }

    @Override
    public void onClick(View v) {
        if (fragment.editorState.getCropInfo() != null) {
            // The crop must be applied before decoding so that the new preview shows it.
            fragment.editorState.applyCrop();
            fragment.decodePreview();
        }
    }
}

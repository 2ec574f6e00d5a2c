/*
 * Click handler that resets all edits to a fresh state, keeping only the bitmap orientation, then
 * reloads the preview or the editor and hides the filter menu.
 */
package com.yahoo.mobile.client.android.editsdk;

import android.view.View;

import com.yahoo.mobile.client.android.editsdk.model.EditState;
import com.yahoo.mobile.client.android.editsdk.model.FilterPreset;

final class ResetEditClickListener implements View.OnClickListener {

    ResetEditClickListener(ImageEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Read before the state is replaced, since the branch below depends on the old state.
        boolean wasUnedited = this.fragment.editorState.isIdentity();
        int bitmapOrientation = this.fragment.editorState.getBitmapOrientation();
        this.fragment.editorState = new EditState();
        this.fragment.editorState.setBitmapOrientation(bitmapOrientation);
        // Setting the edit orientation equal to the bitmap orientation gives a net rotation of
        // zero: with bitmap 1, addRotation(1, 1) becomes composeRotation(1, 3) = 0.
        this.fragment.editorState.setEditOrientation(bitmapOrientation);
        this.fragment.currentFilter = FilterPreset.ORIGINAL;

        // An already unedited state takes the decodePreview path; any other state goes through
        // refreshEditor.
        if (wasUnedited) {
            this.fragment.decodePreview();
            this.fragment.updateResetVisibility();
        } else {
            this.fragment.refreshEditor();
        }

        this.fragment.updateResetVisibility();
        this.fragment.setFilterMenuVisible(false);
    }

    private ImageEditorFragment fragment;
}

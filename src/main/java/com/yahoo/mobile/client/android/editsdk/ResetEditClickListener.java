package com.yahoo.mobile.client.android.editsdk;

import android.view.View;

import com.yahoo.mobile.client.android.editsdk.model.EditState;
import com.yahoo.mobile.client.android.editsdk.model.FilterPreset;

/**
 * Discards all edits but keeps the orientation read from the bitmap.
 */
final class ResetEditClickListener implements View.OnClickListener {

    ResetEditClickListener(ImageEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Read before the state is replaced, because the new state is always unedited.
        boolean wasUnedited = this.fragment.editState.isUnedited();
        int bitmapOrientation = this.fragment.editState.getBitmapOrientation();
        this.fragment.editState = new EditState();
        this.fragment.editState.setBitmapOrientation(bitmapOrientation);
        // The edit orientation is set equal to the bitmap orientation, so the net rotation is
        // zero.
        this.fragment.editState.setEditOrientation(bitmapOrientation);
        this.fragment.selectedFilter = FilterPreset.ORIGINAL;

        // An unedited state needs a reload and full control update; otherwise the controls are
        // only refreshed.
        if (wasUnedited) {
            this.fragment.reloadImage();
            this.fragment.updateControls();
        } else {
            this.fragment.refreshControls();
        }

        this.fragment.setModified(false);
        com.yahoo.mobile.client.android.editsdk.ImageEditorFragment.access$3000(this.fragment, false);
    }

    private ImageEditorFragment fragment;
}

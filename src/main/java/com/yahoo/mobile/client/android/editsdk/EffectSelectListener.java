/*
 * Applies the filter preset chosen in a selection menu to the editor state, and redraws the
 * preview only when that state actually changes.
 */
package com.yahoo.mobile.client.android.editsdk;

import com.yahoo.mobile.client.android.editsdk.model.FilterPreset;
import com.yahoo.mobile.client.android.editsdk.ui.SelectionListener;

final class EffectSelectListener implements SelectionListener {
    private ImageEditorFragment fragment;

    EffectSelectListener(ImageEditorFragment target) {
        fragment = target;
    }

    @Override
    public void onSelectionChanged(int index, int lastIndex) {
        if (index != lastIndex) {
            FilterPreset filter = FilterPreset.fromIndex(index);
            // currentFilter is updated even when setFilter reports no change; only a real change
            // triggers a redecode and records the menu index in filterActionIndex.
            boolean changed = fragment.editorState.setFilter(filter);
            fragment.currentFilter = filter;
            if (changed) {
                fragment.decodePreview();
                fragment.filterActionIndex = index;
            }
        }
    }
}

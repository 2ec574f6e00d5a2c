/*
 * Turns a selection change in an adjustment menu into an effect on the fragment, mapping the new
 * index to its adjustment setting.
 */
package com.yahoo.mobile.client.android.editsdk;

import com.yahoo.mobile.client.android.editsdk.model.AdjustmentSettings;
import com.yahoo.mobile.client.android.editsdk.ui.SelectionListener;

final class ChangeListener implements SelectionListener {
    private ImageEditorFragment fragment;

    ChangeListener(ImageEditorFragment target) {
        fragment = target;
    }

    @Override
    public void onSelectionChanged(int index, int lastIndex) {
        // Reselecting the current item, e.g. index 2 with lastIndex 2, does nothing, so the effect
        // is not applied twice.
        if (index != lastIndex) {
            ImageEditorFragment.applyEffect(fragment, AdjustmentSettings.fromIndex(index));
        }
    }
}

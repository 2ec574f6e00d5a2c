/*
 * Applies seek bar values to the image editor. Changes made from code apply at once with false,
 * while a user's drag applies only once, with true, when the touch is released.
 */
package com.yahoo.mobile.client.android.flickr.imageeditor.widget;

import android.widget.SeekBar;

final class AdjustmentSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private ImageEditorFragment ref;

    AdjustmentSeekBarListener(ImageEditorFragment ref) {
        this.ref = ref;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            ImageEditorFragment.applyAdjustment(this.ref, progress, false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ImageEditorFragment.applyAdjustment(this.ref, seekBar.getProgress(), true);
    }
}

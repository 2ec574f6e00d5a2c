/*
 * Seek bar listener that forwards progress to the fragment's updateEffectValue.
 */
package com.yahoo.mobile.client.android.editsdk;

import android.widget.SeekBar;

final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    SeekBarChangeListener(ImageEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Changes made in code are applied at once. A user drag is applied only when tracking
        // stops, using the final progress.
        if (fromUser) {
            return;
        }

        ImageEditorFragment.updateEffectValue(this.fragment, progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Sends the value once per drag rather than once for each intermediate step.
        ImageEditorFragment.updateEffectValue(this.fragment, seekBar.getProgress());
    }

    private ImageEditorFragment fragment;
}

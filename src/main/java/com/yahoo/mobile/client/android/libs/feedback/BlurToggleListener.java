/*
 * Swaps the fragment's displayed screenshot between its stored original and a blurred copy as the
 * switch changes. The original itself is never altered, so switching off restores it exactly.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import android.graphics.Bitmap;
import android.widget.CompoundButton;

/**
 * Switches the screenshot between the original and a blurred copy (drawn at an eighth of its size
 * and scaled back up).
 */
final class BlurToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final UserFeedbackFragment fragment;

    BlurToggleListener(UserFeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Bitmap original = fragment.originalScreenshot;
        if (original == null) {
            return;
        }
        if (isChecked) {
            // Shrinking with filtering and scaling back up blurs the image; e.g. a 1080x1920 shot
            // becomes 135x240 and then 1080x1920 again. The max(1, …) keeps a side shorter than 8
            // pixels from becoming 0, which createScaledBitmap rejects.
            int width = Math.max(1, original.getWidth() / 8);
            int height = Math.max(1, original.getHeight() / 8);
            Bitmap small = Bitmap.createScaledBitmap(original, width, height, true);
            fragment.setScreenshot(Bitmap.createScaledBitmap(small, original.getWidth(), original.getHeight(), true));
        } else {
            fragment.setScreenshot(original);
        }
    }
}

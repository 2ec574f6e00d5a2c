package com.yahoo.mobile.client.android.editsdk;

import com.yahoo.mobile.client.android.editsdk.model.EditState;
import com.yahoo.mobile.client.android.editsdk.ui.CropListener;
import com.yahoo.mobile.client.android.editsdk.ui.CropQuad;

/**
 * Listen for transformations executed in the effect preview box.
 */
final class EffectTransformListener implements CropListener {
    private ImageEditorFragment fragment;

    EffectTransformListener(ImageEditorFragment target) {
        fragment = target;
    }

    @Override
    public void onRectChanged(final CropQuad rect) {
        // Without a bitmap, or with an empty one, the divisions by w and h below would be
        // meaningless, so nothing is applied.
        if (fragment.bitmap == null) {
            return;
        }

        int w = fragment.bitmap.getWidth();
        int h = fragment.bitmap.getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }

        CropQuad coords = ImageEditorFragment.mapToBitmap(fragment, rect);
        EditState crop = fragment.editorState;
        // The centre is the mean of the four corners. dx is the length of edge 1 to 2 and dy of
        // edge 1 to 4, both cut to whole pixels. Corners (0,0),(100,0),(100,50),(0,50) give centre
        // (50,25), dx 100, dy 50.
        float cx = (coords.x1 + coords.x2 + coords.x3 + coords.x4) / 4;
        float cy = (coords.y1 + coords.y2 + coords.y3 + coords.y4) / 4;
        float dx = (int)Math.sqrt(
                (coords.x2 - coords.x1) * (coords.x2 - coords.x1) +
                        (coords.y2 - coords.y1) * (coords.y2 - coords.y1));
        float dy = (int)Math.sqrt(
                (coords.x4 - coords.x1) * (coords.x4 - coords.x1) +
                        (coords.y4 - coords.y1) * (coords.y4 - coords.y1));

        //estimate angle from dx width vector
        float refVec = (float)(Math.atan2(0, 1) -
                Math.atan2(coords.y2 - coords.y1, coords.x2 - coords.x1) /
                        Math.PI * 180);

        // Position and size go in as fractions of the bitmap size; the angle goes in degrees. A
        // window turned a quarter runs edge 1 to 2 down the bitmap, so dy spans the bitmap's width.
        boolean across = Math.abs(coords.y2 - coords.y1) > Math.abs(coords.x2 - coords.x1);
        crop.applyCropRelative(cx / w, cy / h, (across ? dy : dx) / w, (across ? dx : dy) / h, refVec);
        fragment.decodePreview();
        ImageEditorFragment.applyCropMode(fragment, 0);
    }

}

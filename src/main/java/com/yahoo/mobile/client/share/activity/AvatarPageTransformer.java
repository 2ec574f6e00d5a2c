/*
 * Scales and fades each avatar page according to its distance from the centre of the pager.
 */
package com.yahoo.mobile.client.share.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The avatar in the middle of the pager shows full size; the ones beside it get smaller and
 * fainter the farther they are.
 */
public final class AvatarPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.6f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public final void transformPage(View page, float position) {
        // The distance is capped at 1, so pages two or more away look the same as adjacent ones.
        // For example, position -0.5 gives scale 0.8 and alpha 0.75, and position 1 or beyond
        // gives 0.6 and 0.5.
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
    }
}

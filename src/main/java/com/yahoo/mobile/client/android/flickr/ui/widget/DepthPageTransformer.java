/*
 * A ViewPager calls transformPage for each visible page with its offset from the current page in
 * page widths: 0 is centred, -1 is one page to the left and 1 is one page to the right.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The depth effect of a {@link FlickrPhotoPagerView}: the page moving left slides away, the page
 * coming from the right fades in and grows from three quarters of its size.
 */
final class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        if (position < -1) {
            // off screen to the left
            view.setAlpha(0f);
        } else if (position <= 0) {
            // the page moving to the left slides normally
            view.setAlpha(1f);
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else if (position <= 1) {
            // the page coming in fades in, stays in place and grows
            view.setAlpha(1 - position);
            // The negative shift cancels the pager's own movement, so the incoming page stays
            // behind the current one; at position 0.5 on a 400 px page it moves by -200 px.
            view.setTranslationX(pageWidth * -position);
            // Scale falls linearly from 1 at position 0 to 0.75 at position 1; at 0.5 it is 0.75 +
            // 0.25 * 0.5 = 0.875.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            // off screen to the right
            view.setAlpha(0f);
        }
    }
}

/*
 * Builds the old or the pro badge drawable, optionally tinted white, and sizes it to three
 * quarters of a given height with its aspect ratio kept. The result is then wrapped in a
 * DrawableWrapper.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.yahoo.mobile.client.android.flickr.R;

public class ProBadgeDrawable extends DrawableWrapper {
    public ProBadgeDrawable(Context context, float baseHeight, boolean applyWhiteFilter, boolean isOldBadge) {
        super(createBadge(context, baseHeight, applyWhiteFilter, isOldBadge));
    }

    private static Drawable createBadge(Context context, float baseHeight, boolean applyWhiteFilter, boolean isOldBadge) {
        int iconResId = R.drawable.ic_pro_badge_small;

        if (isOldBadge) {
            iconResId = R.drawable.ic_old_badge_small;
        }

        final Resources res = context.getResources();
        Drawable badgeDrawable = res.getDrawable(iconResId);

        // SRC_ATOP paints the color only over the badge's non-transparent pixels, so its shape is
        // kept.
        if (applyWhiteFilter) {
            // -1 is opaque white
            badgeDrawable.setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
        }

        float heightRatio = 0.75f;
        float desiredHeight = baseHeight * heightRatio;
        // Width is the intrinsic width scaled by the height ratio. Example: baseHeight 40 gives
        // height 30, so an image with intrinsic height 20 and width 10 gets width 30 / 20 * 10 =
        // 15.
        badgeDrawable.setBounds(0, 0, (int) (desiredHeight / badgeDrawable.getIntrinsicHeight() * badgeDrawable.getIntrinsicWidth()),
                (int) desiredHeight);

        return badgeDrawable;
    }
}

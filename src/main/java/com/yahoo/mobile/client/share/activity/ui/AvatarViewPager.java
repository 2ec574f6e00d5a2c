/*
 * Sets up the avatar pager; with an offscreen page limit of 2, the pager keeps two pages on each
 * side of the current one built and attached.
 */
package com.yahoo.mobile.client.share.activity.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pager of the account avatars; it draws its pages in the order the page transformer needs, so
 * the current avatar stays on top of the smaller ones beside it.
 */
public class AvatarViewPager extends SwipeConfigurableViewPager {

    public AvatarViewPager(Context context) {
        this(context, null);
    }

    public AvatarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOffscreenPageLimit(2);
    }
}

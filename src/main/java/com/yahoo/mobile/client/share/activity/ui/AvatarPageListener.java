/*
 * Keeps the avatar pager, the details pager and the shared account model on one index;
 * DetailsPageListener does the same from the other side.
 */
package com.yahoo.mobile.client.share.activity.ui;

import android.support.v4.view.ViewPager;

/**
 * A swipe of the avatar pager moves the details pager to the same account.
 */
final class AvatarPageListener extends ViewPager.SimpleOnPageChangeListener {

    private final ManageAccountsViewPager viewPager;

    AvatarPageListener(ManageAccountsViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public final void onPageSelected(int position) {
        viewPager.accountModel.setCurrentIndex(position);
        // The check ends the echo, because the details pager's listener then finds the avatar
        // pager already at this position.
        if (viewPager.detailsPager.getCurrentItem() != position) {
            viewPager.detailsPager.setCurrentItem(position);
        }
    }
}

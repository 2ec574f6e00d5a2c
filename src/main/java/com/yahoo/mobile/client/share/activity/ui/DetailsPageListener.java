/*
 * Mirror of AvatarPageListener: a details swipe sets the shared model's index and pulls the avatar
 * pager along.
 */
package com.yahoo.mobile.client.share.activity.ui;

import android.support.v4.view.ViewPager;

/**
 * A swipe of the details pager moves the avatar pager to the same account.
 */
final class DetailsPageListener extends ViewPager.SimpleOnPageChangeListener {

    private final ManageAccountsViewPager viewPager;

    DetailsPageListener(ManageAccountsViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public final void onPageSelected(int position) {
        viewPager.accountModel.setCurrentIndex(position);
        // Example: swiping details to 2 moves the avatars to 2; AvatarPageListener then sees
        // details already at 2 and stops.
        if (viewPager.avatarPager.getCurrentItem() != position) {
            viewPager.avatarPager.setCurrentItem(position);
        }
    }
}

/*
 * Finishes an animated account removal: only the listener made for the last slide acts, building a
 * model without the removed account, handing it to both adapters and jumping both pagers to the
 * recomputed index.
 */
package com.yahoo.mobile.client.share.activity.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.yahoo.mobile.client.share.activity.AccountPageModel;

/**
 * End of a slide of the avatar pager while an account page is removed: when the slide ends the
 * removal, the removed account's page leaves both pagers and the page slid to becomes current.
 */
final class PageAnimationListener extends AnimatorListenerAdapter {

    private final ManageAccountsViewPager viewPager;
    private final int pageIndex;
    private final int removedIndex;
    private final int targetIndex;
    private final boolean endsRemoval;

    /**
     * @param pageIndex    the page the slide ends at
     * @param removedIndex the page of the removed account
     * @param targetIndex  the page that takes the removed one's place
     * @param endsRemoval  whether this slide is the last one of the removal
     */
    PageAnimationListener(ManageAccountsViewPager viewPager, int pageIndex, int removedIndex,
            int targetIndex, boolean endsRemoval) {
        this.viewPager = viewPager;
        this.pageIndex = pageIndex;
        this.removedIndex = removedIndex;
        this.targetIndex = targetIndex;
        this.endsRemoval = endsRemoval;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Earlier slides of the same removal end here without touching the pages.
        if (!endsRemoval) {
            return;
        }
        AccountPageModel model = viewPager.accountModel.without(removedIndex);
        // The pages after the removed one move down by one.
        int current = targetIndex > removedIndex ? targetIndex - 1 : targetIndex;
        // Example: removing page 2 with target 3 gives current 2; with target 1 it stays 1. The
        // max keeps the index at 0 or above.
        model.setCurrentIndex(Math.max(0, current));
        // The model is stored before the pagers move, because setCurrentItem calls the page
        // listeners, which write their index into viewPager.accountModel.
        viewPager.accountModel = model;
        viewPager.detailsAdapter.setModel(model);
        viewPager.avatarAdapter.setModel(model);
        // Passing false skips the scroll animation, so both pagers jump straight to the new index.
        viewPager.detailsPager.setCurrentItem(model.getCurrentIndex(), false);
        viewPager.avatarPager.setCurrentItem(model.getCurrentIndex(), false);
    }
}

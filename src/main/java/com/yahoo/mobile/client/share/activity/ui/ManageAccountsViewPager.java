package com.yahoo.mobile.client.share.activity.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.activity.AccountPageModel;
import com.yahoo.mobile.client.share.activity.AvatarPageTransformer;
import com.yahoo.mobile.client.share.activity.AvatarPagerAdapter;
import com.yahoo.mobile.client.share.activity.DetailsPagerAdapter;
import com.yahoo.mobile.client.share.activity.FragmentPagerSource;
import com.yahoo.mobile.client.share.activity.ManageAccountsActivity;
import com.yahoo.mobile.client.share.activity.ManageAccountsAvatarFragment;
import com.yahoo.mobile.client.share.util.StringUtils;

import java.util.Set;

/**
 * Pair of view pagers for the manage accounts screen: an avatar pager and a details pager
 * that show the same account page model.
 */
public class ManageAccountsViewPager extends LinearLayout {

    private Context context;
    /**
     * Shared by every instance, in milliseconds; each slide step lasts this long.
     */
    private static int animationDuration = 500;
    boolean interacting;
    SwipeConfigurableViewPager detailsPager;
    AvatarViewPager avatarPager;
    boolean ready;
    private FragmentManager fragmentManager;
    AccountPageModel accountModel;
    DetailsPagerAdapter detailsAdapter;
    AvatarPagerAdapter avatarAdapter;
    private AccountManager2 accountManager;
    private PageAnimationListener animationListener;
    private AvatarPageListener avatarPageListener;
    private DetailsPageListener detailsPageListener;

    public ManageAccountsViewPager(Context context) {
        this(context, null);
    }

    public ManageAccountsViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ManageAccountsViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.manage_accounts_viewpager, this);
        this.context = context;

        // The context must be a FragmentActivity, or this cast throws.
        fragmentManager = ((FragmentActivity) this.context).getSupportFragmentManager();
        accountManager = (AccountManager2) AccountManager2.getInstance(this.context);

        // Details viewpager
        detailsPager = (SwipeConfigurableViewPager) findViewById(R.id.account_pager_details);
        detailsPager.setClipToPadding(false);
        detailsPageListener = new DetailsPageListener(this);

        // Avatar viewpager
        avatarPager = (AvatarViewPager) findViewById(R.id.account_pager_avatar);
        avatarPager.setClipToPadding(false);
        avatarPager.setPageTransformer(false, new AvatarPageTransformer());
        avatarPageListener = new AvatarPageListener(this);

        // Set up both viewpagers
        accountModel = new AccountPageModel();
        detailsAdapter = new DetailsPagerAdapter(fragmentManager, accountModel);
        avatarAdapter = new AvatarPagerAdapter(fragmentManager, accountModel);
        detailsPager.setAdapter(detailsAdapter);
        avatarPager.setAdapter(avatarAdapter);
    }

    /**
     * Refreshes the avatar fragments, starting at the current page of the model.
     */
    public final void refreshAvatarFragments() {
        // Walks getCount pages starting at the current index rather than at 0, so a page is
        // skipped when the adapter returns no fragment for its index.
        int index = accountModel.getCurrentIndex();
        int end = index + accountModel.getCount();
        for (; index < end; index++) {
            ManageAccountsAvatarFragment fragment = (ManageAccountsAvatarFragment) avatarAdapter.getFragment(index);
            if (fragment != null) {
                fragment.resetAvatar();
                fragment.updateAvatar();
            }
        }
    }

    /**
     * Unknown usernames have a negative index and are ignored.
     */
    public final void selectAccount(String username) {
        int userIndex = accountModel.indexOf(username);
        if (userIndex >= 0) {
            detailsPager.setCurrentItem(userIndex);
            avatarPager.setCurrentItem(userIndex);
        }
    }

    /**
     * Sets the pages to match the current account model.
     */
    public final void showCurrentAccount() {
        detailsPager.setCurrentItem(accountModel.getCurrentIndex());
        avatarPager.setCurrentItem(accountModel.getCurrentIndex());
    }

    public final AccountInfo getCurrentAccount() {
        // The avatar pager's page decides the current account.
        return getAccount(avatarPager.getCurrentItem());
    }

    public final void removeAccount(String username) {
        // The details pager's page is the one being removed, and it must belong to the given
        // username.
        int curIndex = detailsPager.getCurrentItem();

        if (StringUtils.isEmpty(username) || !getAccount(curIndex).getAccountName().equals(username)) {
            throw new IllegalStateException("Mismatch between the user name of this page and the user name that is being removed.");
        }

        // When the last page is removed, the slide goes back one page; otherwise it goes forward
        // one.
        if (detailsAdapter.getCount() > 0) {
            if (detailsAdapter.getCount() - 1 == curIndex) {
                animatePageChange(curIndex, curIndex - 1);
            } else {
                animatePageChange(curIndex, curIndex + 1);
            }
        }
    }

    /**
     * The current page's fragments are removed first, then both pagers slide to the target; only
     * the avatar pager scales and has a listener.
     */
    private void animatePageChange(int currentPageIndex, int targetPageIndex) {
        int mult;
        boolean isRemove;

        // Take the fragments of the current page out of the fragment manager before the slide animation.
        Fragment aniDetails = detailsAdapter.getFragment(currentPageIndex);
        if (aniDetails != null) {
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .remove(aniDetails)
                .commit();
        }
        Fragment aniAvatar = avatarAdapter.getFragment(currentPageIndex);
        if (aniAvatar != null) {
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .remove(aniAvatar)
                .commit();
        }

        // True when the target page is the last or the first page.
        isRemove = detailsAdapter.getCount() - 1 == targetPageIndex ||
                targetPageIndex == 0;

        // Move the view pagers to the target page.
        animatePageSlide(detailsPager, currentPageIndex, targetPageIndex, false, null);

        animationListener = new PageAnimationListener(this, targetPageIndex, currentPageIndex, targetPageIndex, isRemove);
        animatePageSlide(avatarPager, currentPageIndex, targetPageIndex, true, animationListener);

        // Otherwise slide on by one more page in the same direction.
        if (!isRemove) {
            // The page one step past targetPageIndex, away from currentPageIndex.
            mult = targetPageIndex * 2;
            mult = mult - currentPageIndex;

            animatePageSlide(detailsPager, targetPageIndex, mult, false, null);

            // This second listener is passed true for removal, since the second step always ends
            // the removal.
            animationListener = new PageAnimationListener(this, mult, currentPageIndex, targetPageIndex, true);
            animatePageSlide(avatarPager, targetPageIndex, mult, false, animationListener);
        }
    }

    private static void animatePageSlide(ViewPager target, int current, int prospective,
            boolean scale, PageAnimationListener listener) {
        // Positive when sliding back to a lower page; with a pagewidth of 1000 px and a diff of
        // -1, the view moves -1000 px.
        int indexDiff = current - prospective;
        AnimatorSet animation;
        Fragment targetFragment;
        View targetView;
        int translationX;
        int pageWidth;
        float targetScale;

        // Get the fragment of the target page to measure its view.
        targetFragment = ((FragmentPagerSource) target.getAdapter()).getFragment(prospective);

        if (targetFragment != null && targetFragment.getView() != null) {
            // The page width plus the margin between pages, from getPageMargin(), gives the distance between
            // neighbouring pages.
            pageWidth = target.getPageMargin() + targetFragment.getView().getWidth();
            targetView = targetFragment.getView();

            // Scale back to full size
            targetScale = 1.0f;

            // To slide the pager to the target location, we will do it by translating the view.
            // Without messing with the scroll x of the view pager, we calculate the difference in pixels.
            translationX = indexDiff * pageWidth;
            animation = new AnimatorSet();

            // This check is always true, since the view was found non-null above.
            if (targetView != null) {
                if (scale) {
                    animation.playTogether(
                            ObjectAnimator.ofFloat(targetView, View.TRANSLATION_X.getName(), translationX).
                            setDuration(animationDuration),
                            ObjectAnimator.ofFloat(targetView, View.SCALE_X.getName(), targetScale).
                            setDuration(animationDuration),
                            ObjectAnimator.ofFloat(targetView, View.SCALE_Y.getName(), targetScale).
                            setDuration(animationDuration));
                } else {
                    animation.playTogether(
                            ObjectAnimator.ofFloat(targetView, View.TRANSLATION_X.getName(), translationX).
                            setDuration(animationDuration));
                }
            }
            if (listener != null) {
                animation.addListener(listener);
            }
            animation.start();
        }   // Nothing happens if the fragment isn't found or its view is null
    }

    public final void setAccounts(Set<AccountInfo> accounts) {
        boolean changed;

        // Check if page model needs to be reset.
        int count = accountModel.getCount();
        // A null set counts as changed only when the model still has pages.
        if (accounts == null) {
            changed = count != 0;
        } else if (accounts.size() != count) {
            changed = true;
        } else {
            // The sets are the same size, so one account the model does not have is enough to mark
            // a change.
            changed = false;
            for (AccountInfo account : accounts) {
                if (!accountModel.contains(account)) {
                    changed = true;
                    break;
                }
            }
        }

        // Rebuild the page model only when the accounts changed.
        if (changed) {
            // Remove listeners from view pagers while refreshing data.
            detailsPager.removeOnPageChangeListener(detailsPageListener);
            avatarPager.removeOnPageChangeListener(avatarPageListener);

            boolean hidden = false;
            if (getContext() instanceof ManageAccountsActivity) {
                hidden = ((ManageAccountsActivity) getContext()).isAddAccountsCardHidden();
            }
            // The add-accounts card state only comes from a ManageAccountsActivity; otherwise the
            // card counts as shown.
            accountModel = new AccountPageModel(accounts, accountManager.getActiveAccountName(), hidden);
            detailsAdapter.setModel(accountModel);
            avatarAdapter.setModel(accountModel);

            // Pass the new page counts to both pagers
            detailsPager.setOffscreenPageLimit(detailsAdapter.getCount());
            avatarPager.setOffscreenPageLimit(avatarAdapter.getCount());

            updateContentDescription();

            // Reset listeners after refreshing data.
            detailsPager.addOnPageChangeListener(detailsPageListener);
            avatarPager.addOnPageChangeListener(avatarPageListener);
        }
    }

    public final void setCurrentAccount(String username) {
        // A username the model does not have gives the index from indexOf as it stands, which may
        // be negative.
        int index = accountModel.indexOf(username);
        setCurrentIndex(index);
    }

    /**
     * The index is saved in the model even when the activity is gone or destroyed; only the
     * adapter refresh is skipped.
     */
    private void setCurrentIndex(int newIndex) {
        // Store the new current index in the model.
        accountModel.setCurrentIndex(newIndex);

        if (context == null || !(context instanceof ManageAccountsActivity) ||
                ((ManageAccountsActivity) context).isDestroyed()) {
            return;
        }

        detailsAdapter.notifyDataSetChanged();
        avatarAdapter.notifyDataSetChanged();
        updateContentDescription();
    }

    private AccountInfo getAccount(int index) {
        return accountModel.getAccount(index);
    }

    private void updateContentDescription() {
        // The swipe hint is dropped when there is at most one page, as there is nothing to swipe
        // to.
        if (accountModel.getCount() <= 1) {
            detailsPager.setContentDescription(null);
        } else {
            detailsPager.setContentDescription(context.getString(R.string.account_content_desc_swipe));
        }
    }

    public final void setSwipeEnabled(boolean enabled) {
        avatarPager.setSwipeEnabled(enabled);
        detailsPager.setSwipeEnabled(enabled);
    }
}

/*
 * Supplies the avatar pager's fragments from the shared account page model, with each page taking
 * a third of the pager's width.
 */
package com.yahoo.mobile.client.share.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.yahoo.mobile.client.share.account.AccountInfo;

/**
 * The avatar pages: an account's picture, then the add-account button.
 */
public final class AvatarPagerAdapter extends AccountPagerAdapter {

    public AvatarPagerAdapter(FragmentManager fragmentManager, AccountPageModel model) {
        super(fragmentManager, model);
    }

    @Override
    public final Fragment getItem(int position) {
        AccountInfo account = model.getAccount(position);
        // The model gives null for a position that has no account, and that position becomes the
        // add-account avatar page; any other page is built from the account name alone.
        if (account == null) {
            return new ManageAccountsAddAccountAvatarFragment();
        }
        return ManageAccountsAvatarFragment.newInstance(account.getAccountName());
    }

    /** Several avatars show at once, the current one in the middle. */
    @Override
    public final float getPageWidth(int position) {
        // At 0.33, about three pages fit across: the current one and one on each side.
        return 0.33f;
    }
}

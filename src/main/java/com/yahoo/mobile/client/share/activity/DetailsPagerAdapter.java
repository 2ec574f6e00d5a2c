/*
 * Builds the details page for each pager position from the shared account model, packing the
 * account's fields into fragment arguments; a position with no account gets the add-account links
 * page.
 */
package com.yahoo.mobile.client.share.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.yahoo.mobile.client.share.account.AccountInfo;

/**
 * The details pages: an account's name, email, nickname and linked accounts, then the
 * add-account links.
 */
public final class DetailsPagerAdapter extends AccountPagerAdapter {

    public DetailsPagerAdapter(FragmentManager fragmentManager, AccountPageModel model) {
        super(fragmentManager, model);
    }

    @Override
    public final Fragment getItem(int position) {
        AccountInfo account = model.getAccount(position);
        if (account == null) {
            return new ManageAccountsAddAccountDetailsFragment();
        }
        // The arguments are set before the fragment is returned, so they are kept if the platform
        // recreates the fragment.
        Bundle args = new Bundle();
        args.putString("account_name", account.getAccountName());
        String first = account.getFirstName();
        String email = account.getAccountEmail();
        // An account without a profile name shows its email, or its name, in both places.
        if (email == null) {
            email = account.getAccountName();
        }
        // For example, an account named n with no first name and no email gets first n and email
        // n; with email e and no first name it gets first e and email e.
        args.putString("first", first != null ? first : email);
        args.putString("email", email);
        // A missing nickname never reaches the fragment as null.
        args.putString("nickname", account.getNickname() != null ? account.getNickname() : "");
        ManageAccountsDetailsFragment fragment = new ManageAccountsDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

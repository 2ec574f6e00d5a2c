/*
 * Holds the ordered account list behind the account pager and the index of the current page. The
 * public constructor copies the accounts, sorts them case-insensitively by account name and picks
 * the page of the given user. without builds a new model with one account removed instead of
 * changing this one, so an adapter can swap models via setModel. The add-account card, when shown,
 * always sits at index accounts.size(), after every account page.
 */
package com.yahoo.mobile.client.share.activity;

import com.yahoo.mobile.client.share.account.AccountInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * The pages of the manage accounts screen: one per account, sorted by name, then the add-account
 * card unless it is hidden; and the page that is current.
 */
public final class AccountPageModel {

    private final List<AccountInfo> accounts = new ArrayList<AccountInfo>();
    private final boolean addCardHidden;
    private int currentIndex;

    /** No pages yet. */
    public AccountPageModel() {
        // With the card hidden and no accounts, getCount is 0.
        addCardHidden = true;
    }

    /**
     * @param accounts        the accounts on the device, or null for none
     * @param currentUsername the account whose page is current first
     * @param addCardHidden   whether the add-account card is left out
     */
    private AccountPageModel(boolean addCardHidden) {
        this.addCardHidden = addCardHidden;
    }

    public AccountPageModel(Set<AccountInfo> accounts, String currentUsername, boolean addCardHidden) {
        this.addCardHidden = addCardHidden;
        if (accounts != null) {
            this.accounts.addAll(accounts);
        }
        Collections.sort(this.accounts, new AccountNameOrder());
        // An unknown or null user gives -1 from indexOf, which is clamped to the first page.
        currentIndex = Math.max(0, indexOf(currentUsername));
    }

    /**
     * @return the pages without the given account page; the page after it becomes current, or the
     * one before it when it was the last account
     */
    public final AccountPageModel without(int index) {
        // The private constructor keeps the card setting and leaves the list empty for the copy.
        AccountPageModel model = new AccountPageModel(addCardHidden);
        model.accounts.addAll(accounts);
        if (index >= 0 && index < accounts.size()) {
            model.accounts.remove(index);
        }
        // With four accounts, removing index 3 leaves three and min(3, 2) makes index 2 current.
        // Removing index 1 makes the old third account current at 1. Removing the only account
        // gives max(0, -1) = 0. An index out of range removes nothing but is still clamped.
        model.currentIndex = Math.max(0, Math.min(index, model.accounts.size() - 1));
        return model;
    }

    public final int getCount() {
        return accounts.size() + (addCardHidden ? 0 : 1);
    }

    /** @return the account of the page, or null for the add-account card */
    public final AccountInfo getAccount(int index) {
        // Indexes outside the account range, including the add card, return null.
        return index >= 0 && index < accounts.size() ? accounts.get(index) : null;
    }

    /** @return whether the page is the add-account card */
    public final boolean isAddAccountPage(int index) {
        return !addCardHidden && index == accounts.size();
    }

    /** @return the page of the account with the given name, or -1 */
    public final int indexOf(String accountName) {
        if (accountName == null) {
            return -1;
        }
        for (int i = 0; i < accounts.size(); i++) {
            if (accountName.equals(accounts.get(i).getAccountName())) {
                return i;
            }
        }
        return -1;
    }

    public final boolean contains(AccountInfo account) {
        return account != null && indexOf(account.getAccountName()) >= 0;
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    public final void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    private static final class AccountNameOrder implements Comparator<AccountInfo> {
        @Override
        public int compare(AccountInfo first, AccountInfo second) {
            // Null names sort as empty, so they come first.
            String a = first.getAccountName() == null ? "" : first.getAccountName();
            String b = second.getAccountName() == null ? "" : second.getAccountName();
            // compareToIgnoreCase treats "bob" and "Bob" as equal. Collections.sort is stable, so
            // such names keep the order the set iterated them in.
            return a.compareToIgnoreCase(b);
        }
    }
}

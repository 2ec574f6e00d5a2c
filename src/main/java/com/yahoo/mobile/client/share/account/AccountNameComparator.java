/*
 * Orders AccountInfo objects so that the one whose username matches a preferred name, ignoring
 * case, comes first, and the rest follow alphabetically, ignoring case.
 */
package com.yahoo.mobile.client.share.account;

import java.util.Comparator;

/**
 * Sort the accounts with the preferred user first.
 */
final class AccountNameComparator
        implements
        Comparator {

    /**
     * Name to put first; null matches no account, since equalsIgnoreCase(null) is false, which
     * leaves a plain alphabetical order.
     */
    private String preferredName;

    AccountNameComparator(String preferredName) {
        this.preferredName = preferredName;
    }

    /**
     * Raw Comparator, so both arguments are cast to AccountInfo; for preferred "ann", compare(Ann,
     * bob) is -1 and compare(bob, Ann) is 1.
     */
    @Override
    public final int compare(
            Object a,
            Object b) {
        AccountInfo accountA = (AccountInfo) a;
        AccountInfo accountB = (AccountInfo) b;
        if (accountA.getUsername().equalsIgnoreCase(
                preferredName)) {
            return -1;

        } else if (accountB.getUsername().equalsIgnoreCase(
                preferredName)) {
            return 1;

        } else {
            return accountA.getUsername().compareToIgnoreCase(
                    accountB.getUsername());
        }
    }
}

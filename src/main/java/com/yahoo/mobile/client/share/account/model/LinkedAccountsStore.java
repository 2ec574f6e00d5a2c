package com.yahoo.mobile.client.share.account.model;

import java.util.ArrayList;
import java.util.List;

public final class LinkedAccountsStore {
    private List<List<LinkedAccount>> accounts = new ArrayList<>(2);

    public LinkedAccountsStore() {
        //primary list
        accounts.add(0, new ArrayList<LinkedAccount>());

        //secondary list
        accounts.add(1, new ArrayList<LinkedAccount>());
    }

    /**
     * @param type the account type; not used, the primary list is always counted.
     *
     * @return the number of primary accounts.
     */
    public final int getCount(int type) {
        return getList(0).size();
    }

    /**
     * @param index the index of the account to retrieve.
     * @param type the account type; not used, the primary list is always read.
     *
     * @return the primary account at the location specified.
     */
    public final LinkedAccount getAccount(int index, int type) {
        // An index outside the primary list throws IndexOutOfBoundsException.
        return getList(0).get(index);
    }

    /**
     * Only types 0 and 1 are accepted; anything else throws IllegalArgumentException.
     */
    private List<LinkedAccount> getList(int type) {
        boolean isTypeValid = false;

        switch (type) {
            case 0:
            case 1:
                isTypeValid = true;
                break;
            default:
                break;
        }

        if (!isTypeValid) {
            throw new IllegalArgumentException("Invalid type");
        }

        return accounts.get(type);
    }

    /**
     * Sets current user accounts.
     *
     * @param accounts the linked accounts of the current user.
     */
    public final void setAccounts(List<LinkedAccount> accounts) {
        if (accounts == null) {
            throw new IllegalArgumentException("Linked accounts cannot be null");
        }

        // Both lists are cleared first, so accounts from an earlier call never remain.
        getList(0).clear();
        getList(1).clear();

        for (LinkedAccount acc : accounts) {
            // An account whose type is not 0 or 1 throws here, leaving the accounts before it
            // already added.
            getList(acc.getType()).add(acc);
        }
    }
}

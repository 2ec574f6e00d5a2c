package com.yahoo.mobile.client.share.account.controller;

import android.content.Intent;

import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/** Filters out accounts which should not be selectable. */
public final class AccountFilter {
    /**
     * Each entry is matched against both the account type and the WSSE source of an account.
     */
    private final Set<String> accountTypes = new HashSet<String>();
    
    public AccountFilter(Collection<String> filters) {
        if (filters != null) {
            accountTypes.addAll(filters);
        }
    }
    
    /** Removes the filtered accounts from the collection. */
    public final void removeFilteredAccounts(Collection<AccountInfo> accounts) {
        if (!accountTypes.isEmpty() && !ValueUtils.isEmpty(accounts)) {

            // Traverse through the account set, checking
            // if they match any types in the filter
            for (Iterator<AccountInfo> iter = accounts.iterator(); iter.hasNext();) {
                boolean shouldRemove = false;
                AccountInfo account = iter.next();
                for (String filterType : accountTypes) {

                    // Check if the account type is equal to filter
                    if (filterType.equals(account.getAccountType())) {
                        shouldRemove = true;
                        break;
                    }

                    // Check if the wsse source is equal to filter
                    String wsseString = account.getWsseSource();
                    if (wsseString != null && wsseString.equals(filterType)) {
                        shouldRemove = true;
                        break;
                    }
                }

                if (shouldRemove) {
                    iter.remove();
                }
            }
        }
    }

    /** Places an extra in the intent that specifies which accounts types to filter out. */
    public final void putFilterExtra(Intent intentToCarry) {

        // If accounts need to be filtered out from account selection, set an extra in the intent.
        if (!ValueUtils.isEmpty(accountTypes)) {
            intentToCarry.putStringArrayListExtra("ssoAccountFilter",
                    new ArrayList<String>(accountTypes));
        }
    }
    
}

/*
 * Keeps account records in a concurrent map and finds them by map key, account name or account
 * email. Every method first tries a direct key lookup, then scans the values comparing the string
 * with getAccountName and then getAccountEmail. A null string makes each method a miss or a no-op.
 */
package com.yahoo.mobile.client.share.account;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class AccountRegistry {
    /**
     * ConcurrentHashMap rejects null keys and values, so putAccount needs a non-null AccountInfo;
     * its iterators do not throw on concurrent changes, which lets removeAccount remove entries
     * while it loops.
     */
    private Map<String, AccountInfo> accounts = new ConcurrentHashMap<>();

    final boolean containsAccount(String str) {
        if (str == null) {
            return false;
        }
        if (this.accounts.get(str) != null) {
            return true;
        }
        for (AccountInfo accountInfo : this.accounts.values()) {
            if (accountInfo != null) {
                if (str.equals(accountInfo.getAccountName())) {
                    return true;
                }
                if (str.equals(accountInfo.getAccountEmail())) {
                    return true;
                }
            }
        }
        return false;
    }

    final AccountInfo getAccount(String str) {
        if (str == null) {
            return null;
        }
        AccountInfo accountInfo = this.accounts.get(str);
        if (accountInfo != null) {
            return accountInfo;
        }
        // Iteration order is not defined, so if two records share a name or email, which one is
        // returned is not fixed.
        for (AccountInfo accountInfo2 : this.accounts.values()) {
            if (accountInfo2 != null) {
                if (str.equals(accountInfo2.getAccountName())) {
                    return accountInfo2;
                }
                if (str.equals(accountInfo2.getAccountEmail())) {
                    return accountInfo2;
                }
            }
        }
        return null;
    }

    final void putAccount(String str, AccountInfo accountInfo) {
        if (str == null) {
            return;
        }
        if (this.accounts.get(str) != null) {
            this.accounts.put(str, accountInfo);
            return;
        }
        for (Map.Entry<String, AccountInfo> entry : this.accounts.entrySet()) {
            AccountInfo value = entry.getValue();
            if (value != null) {
                if (str.equals(value.getAccountName())) {
                    // Example: key "k1" holds a record named "ann"; putAccount("ann", info)
                    // replaces the value under "k1" and adds no "ann" key.
                    this.accounts.put(entry.getKey(), accountInfo);
                    return;
                } else if (str.equals(value.getAccountEmail())) {
                    this.accounts.put(entry.getKey(), accountInfo);
                    return;
                }
            }
        }
        this.accounts.put(str, accountInfo);
    }

    final void removeAccount(String str) {
        if (str == null) {
            return;
        }
        if (this.accounts.get(str) != null) {
            this.accounts.remove(str);
        }
        // The scan runs even after a key hit and removes every record whose name or email matches,
        // plus any null-valued entry, not just the first.
        for (Map.Entry<String, AccountInfo> entry : this.accounts.entrySet()) {
            AccountInfo value = entry.getValue();
            if (value == null) {
                this.accounts.remove(entry.getKey());
            } else if (str.equals(value.getAccountName())) {
                this.accounts.remove(entry.getKey());
            } else if (str.equals(value.getAccountEmail())) {
                this.accounts.remove(entry.getKey());
            }
        }
    }
}

/*
 * Pairs a linked account's name with its integer type; the constructor throws
 * IllegalArgumentException for names ValueUtils.isEmpty rejects.
 */
package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.threading.ValueUtils;

public final class LinkedAccountInfo {
    String accountName;
    int accountType;

    public LinkedAccountInfo(String str, int i) {
        if (ValueUtils.isEmpty(str)) {
            throw new IllegalArgumentException("Account name cannot be null");
        }
        this.accountName = str;
        this.accountType = i;
    }
}

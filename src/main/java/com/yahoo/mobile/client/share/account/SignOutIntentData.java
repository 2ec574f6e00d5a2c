/*
 * Immutable holder of an account name and a reason code, read directly through its package-visible
 * final fields; there are no accessors.
 */
package com.yahoo.mobile.client.share.account;

/**
 * What the signed-out broadcast tells about a sign-out: the account and the reason.
 */
final class SignOutIntentData {
    final String accountName;
    final int signOutReason;

    SignOutIntentData(String accountName, int signOutReason) {
        this.accountName = accountName;
        this.signOutReason = signOutReason;
    }
}

/*
 * Sign-in variants whose toString gives the analytics method string; LoginTask.reportSignIn
 * compares loginType with ZERO_TAP's string.
 */
package com.yahoo.mobile.client.share.account;

public enum SignInVariant {
    SINGLETAP,
    ZERO_TAP;

    @Override
    public final String toString() {
        switch (this) {
            case SINGLETAP:
                return "signin_onetap";
            case ZERO_TAP:
                return "signin_zerotap";
            default:
                return "signin_userpwd";
        }
    }
}

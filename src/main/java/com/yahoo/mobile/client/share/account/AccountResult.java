/*
 * Outcomes of a sign-in attempt, returned by LoginTask and stored as account status.
 */
package com.yahoo.mobile.client.share.account;

public enum AccountResult {
    NOT_INITIALIZED,
    INITIALIZED,
    FAILURE,
    SUCCESS,
    CAPTCHA,
    SECOND_CHALLENGE,
    SUPPREG,
    LIMITED_CAPABILITIES,
    SCRUMB_FETCH;
}

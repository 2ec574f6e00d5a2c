/*
 * Outcomes of a walled garden check; UNKNOWN means the request failed.
 */
package com.yahoo.mobile.client.share.account.controller;

public enum WalledGardenState {
    UNKNOWN,
    WALLED_GARDEN,
    NOT_WALLED_GARDEN,
}

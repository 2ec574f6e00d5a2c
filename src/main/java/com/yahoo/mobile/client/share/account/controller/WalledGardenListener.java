/*
 * Receives the result of a walled garden check from CaptivePortalDetector.
 */
package com.yahoo.mobile.client.share.account.controller;

public interface WalledGardenListener {
    void onResult(WalledGardenState state);
}

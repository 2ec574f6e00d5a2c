/*
 * Single-method callback that the dialog click listeners call after dismissing their dialog.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

/**
 * An action that a web screen runs once the user has answered one of its dialogs.
 */
interface ActivityAction {
    void onSignInAction();
}

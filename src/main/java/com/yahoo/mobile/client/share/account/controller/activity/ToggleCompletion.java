/*
 * A one-method callback that the manage-accounts list invokes when its toggle is undone.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

/**
 * Completes an account toggle of the manage-accounts list that was not carried out: the row shows
 * the account's state again.
 */
public interface ToggleCompletion {
    void complete();
}

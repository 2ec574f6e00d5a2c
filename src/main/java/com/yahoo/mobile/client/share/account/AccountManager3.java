package com.yahoo.mobile.client.share.account;

import android.app.Activity;

import java.util.Collection;
import java.util.Set;

/**
 * Entry point for account selection, sign-in and authorization.
 */
public interface AccountManager3 {

    /**
     * Lets the user pick one of the available accounts.
     */
    void showAccountPicker(Activity activity);

    /**
     * Handoff signIn process to the SDK.
     */
    void signInWithYid(Activity activity, String yid);

    /**
     * Gets an account
     *
     * @return the account.
     */
    AccountInfo getAccount(String yid);

    /**
     * Gets the active account
     *
     * @return the yid of the active account
     */
    String getActiveYid();

    /**
     * Remove an account (yid)
     */
    void removeAccount(String yid);

    /**
     * Requests authorization for the given scopes.
     *
     * @param scopes Required scopes
     * @param callback Auth callback to receive the access token
     */
    void requestAuthorization(Activity activity, String yid, Collection<String> scopes, AuthCallback callback);

    /**
     * @return true is there is at least one account available, else false.
     */
    boolean hasAccounts();

    /**
     * @return account count
     */
    int getAccountCount();

    /**
     * @return Collection of available YIDs
     */
    Set<String> getYids();

    /**
     * @return Set with all accounts
     */
    Set<AccountInfo> getAccounts();

    /**
     * @return Set with accounts that are signed in
     */
    Set<AccountInfo> getSignedInAccounts();
}

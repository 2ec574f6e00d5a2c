/*
 * Completion callback for sign-out; overriding the cancel hook is optional, because its default
 * does nothing.
 */
package com.yahoo.mobile.client.share.account;

/**
 * Base class for application-specified actions after signing out a user
 */
public abstract class AccountCallback {

    public abstract void onComplete();
    public void onCancel(){}

}

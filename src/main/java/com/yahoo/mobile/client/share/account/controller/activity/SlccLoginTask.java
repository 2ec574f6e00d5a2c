/*
 * Lets the slcc sign-in ask whether the task running it has been cancelled.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

/**
 * A running sign-in with an slcc, which the user may cancel.
 */
public interface SlccLoginTask {
    boolean isCancelled();
}

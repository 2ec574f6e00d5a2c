/*
 * A checked exception with an optional message, so callers must catch or declare it.
 */
package com.yahoo.mobile.client.share.account.model.error;

/**
 * Thrown when an account service response is missing a required value or is malformed.
 */
public final class AccountAuthException extends Exception {

    public AccountAuthException() {
        super();
    }

    public AccountAuthException(String message) {
        super(message);
    }
}

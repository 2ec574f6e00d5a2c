/*
 * Checked exception carrying the numeric sign-in error code and message that LoginTask copies into
 * errorCode and errorBody. Both are set only through the constructor.
 */
package com.yahoo.mobile.client.share.account;

public final class SignInException extends Exception {

    private static final long serialVersionUID = 1L;
    private int errorCode = 2200;
    private String errorMessage = "";

    public SignInException(final int errorCode, final String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final int getErrorCode() {
        return errorCode;
    }

}

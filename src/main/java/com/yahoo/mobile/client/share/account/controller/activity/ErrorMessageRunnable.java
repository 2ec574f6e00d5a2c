/*
 * Holds an error code and message given at construction; its run method does nothing with them.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

final class ErrorMessageRunnable implements Runnable {
    private int errorCode;
    private String errorMessage;

    ErrorMessageRunnable(SignInWebActivity activity, int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void run() {
    }
}

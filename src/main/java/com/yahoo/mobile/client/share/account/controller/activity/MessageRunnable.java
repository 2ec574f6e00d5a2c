/*
 * Holds a message given at construction; its run method does nothing with it.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

final class MessageRunnable implements Runnable {

    private String message;

    MessageRunnable(SignInWebActivity activity, String message) {
        this.message = message;
    }

    @Override
    public final void run() {
    }
}

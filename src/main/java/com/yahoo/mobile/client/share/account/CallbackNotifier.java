/*
 * Carries one callback and value so a Handler can run onUpdate on its own thread; CallbackRegistry
 * posts it when the callback has a Handler.
 */
package com.yahoo.mobile.client.share.account;

/**
 * Callback notification runnable.
 */
final class CallbackNotifier implements Runnable {

    private ChangeCallback callback;
    private int value;

    CallbackNotifier(ChangeCallback callback, int value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        this.callback.onUpdate(this.value);
    }
}

/*
 * Blocks its thread until the manager's fscLatch and then its fcLatch are open;
 * AccountCookieReceiver opens them.
 */
package com.yahoo.mobile.client.share.account;

/**
 * Waits until both cookies are ready
 */
final class ZeroTapBlockRunnable implements Runnable {

    private ZeroTapRunnable task;

    ZeroTapBlockRunnable(ZeroTapRunnable zeroTapTask) {
        this.task = zeroTapTask;
    }

    @Override
    public void run() {
        task.manager.fscLatch.block();
        task.manager.fcLatch.block();
    }
}

/*
 * Built by RunnableWrapper when a wrapped runnable throws; run throws that same exception object
 * unwrapped, checked or not.
 */
package com.yahoo.mobile.client.share.threading;

final class SneakyRethrower implements Runnable {

    private Exception exception;

    SneakyRethrower(RunnableWrapper currentWrapper, Exception exception) {
        this.exception = exception;
    }

    @Override
    public final void run() {
        try {
            throw exception;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The erased cast to T lets a checked exception escape without a throws clause; the return
     * type only satisfies the caller's throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable)
            throws T {
        throw (T) throwable;
    }
}

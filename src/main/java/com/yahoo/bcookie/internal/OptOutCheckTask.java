/*
 * Reads ConfigOptionTargetingOptOut on the provider thread, and "1" or "true" in any case means
 * opted out. A missing key defaults to "0", and any other value means not opted out.
 */
package com.yahoo.bcookie.internal;

final class OptOutCheckTask implements Runnable {

    private boolean[] result;
    private BCookieProvider owner;

    OptOutCheckTask(BCookieProvider owner, boolean[] result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        // Runs on the cookie thread
        String optedOut = owner.properties.getProperty("ConfigOptionTargetingOptOut", "0");
        if (optedOut.equalsIgnoreCase("1") || optedOut.equalsIgnoreCase("true")){
            result[0] = true;
            return;
        }
        result[0] = false;
    }

}

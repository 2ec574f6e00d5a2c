/*
 * Decides whether the opt-out state needs an AO session refresh. It either counts the opt-out half
 * as done at once, or records the new tracked value and hands an OptOutCallback to the side
 * source, which finishes the count later.
 */
package com.yahoo.bcookie.internal;

/**
 * Opt out check task.
 */
final class OptOutCheck implements Runnable {
    /** The parent. */
    final CookieLookupListener parent;
    /** Indicates whether user has been opted out. */
    private Boolean optOut;
    /**
     * Simple constructor.
     * 
     * @param l
     *            The parent
     * @param f
     *            The opt out state
     */
    OptOutCheck(final CookieLookupListener l, final Boolean f) {
        parent = l;
        optOut = f;
    }

    /** {@inheritDoc} */
    @Override
    public final void run() {
        final String optOutFlag = parent.task.manager.properties.getProperty("ConfigOptionTargetingOptOut", "0");
        boolean optOutEnabled = optOutFlag.equalsIgnoreCase("1") || optOutFlag.equalsIgnoreCase("true");
        final Boolean lastOptOut = parent.task.manager.data.tracked;
        // The refresh is skipped when a previous value exists, the new one matches it or is
        // unknown, and opt-out targeting is off. For example, tracked false, optOut null and flag
        // "0" counts as done without a refresh.
        if (lastOptOut != null && (lastOptOut.equals(optOut) || optOut == null) && !optOutEnabled) {
            synchronized (parent.counter) {
                parent.counter[0]++;
                if (parent.counter[0] == 2) {
                    parent.task.actor.submit(parent.task.onDone);
                }
            }
        } else {
            // An unknown opt-out state is treated as not opted out.
            if (optOut == null)
                optOut = false;
            parent.task.info.tracked = optOut;
            parent.task.manager.sideSource.refreshOptIn(new OptOutCallback(this), optOut, optOutEnabled);
        }
    }
}

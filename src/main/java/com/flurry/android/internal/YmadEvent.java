/*
 * Base type of the ad events carried on the EventBus; each subclass reports a readable action
 * string for logs.
 */
package com.flurry.android.internal;

/**
 * An event about an ad, sent through the EventBus; getAdAction describes what was done, for
 * logging.
 */
public abstract class YmadEvent {

    public abstract String getAdAction();
}

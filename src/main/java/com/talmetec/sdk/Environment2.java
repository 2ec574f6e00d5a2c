/*
 * Public environment choices, each wrapping the matching snoopy Environment2 constant, which
 * package code reads through apiEnvironment. toString returns the wrapped constant's text, not
 * this enum's name.
 */
package com.talmetec.sdk;

/**
 * Specifies the environments available.
 */
public enum Environment2 {
    DEVELOPMENT(com.yahoo.mobile.client.android.snoopy.Environment2.DEVELOPMENT),
    DOGFOOD(com.yahoo.mobile.client.android.snoopy.Environment2.DOGFOOD),
    PRODUCTION(com.yahoo.mobile.client.android.snoopy.Environment2.PRODUCTION);

    final com.yahoo.mobile.client.android.snoopy.Environment2 apiEnvironment;

    Environment2(com.yahoo.mobile.client.android.snoopy.Environment2 environment2) {
        this.apiEnvironment = environment2;
    }

    @Override public final String toString() {
        return this.apiEnvironment.toString();
    }
}

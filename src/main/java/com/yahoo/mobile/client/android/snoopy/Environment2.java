/*
 * Names the three environments; toString gives each one's short code, which PartnerAttribution
 * sends as the "at" global parameter.
 */
package com.yahoo.mobile.client.android.snoopy;

/**
 * Enum for the environments
 */
public enum Environment2 {
    DEVELOPMENT("dev"),
    DOGFOOD("dogfood"),
    PRODUCTION("prod");

    private String value;

    Environment2(String value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return value;
    }
}

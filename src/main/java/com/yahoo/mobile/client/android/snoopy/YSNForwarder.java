/*
 * A string key and value pair, fixed at construction and readable through two getters.
 */
package com.yahoo.mobile.client.android.snoopy;

public class YSNForwarder {

    private String key;
    private String value;

    public YSNForwarder(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }
}

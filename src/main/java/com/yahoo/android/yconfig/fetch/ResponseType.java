/*
 * Response scope requested from the configuration server; toString yields the lowercase value sent
 * as responseType.
 */
package com.yahoo.android.yconfig.fetch;

public enum ResponseType {
    ASSIGNED("assigned"), ALL("all");

    private final String value;

    ResponseType(String value) {
        this.value = value;
    }
    @Override
    public final String toString() {
        return this.value;
    }
}

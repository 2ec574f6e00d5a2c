/*
 * Turns one named config value into another; ConfigResolver implements it to resolve condition
 * keys.
 */
package com.yahoo.android.yconfig.rules;

public interface ConfigFilter {
    Object transform(String name, Object value);
}

/*
 * Picks one value from a condition's rules node, or null when none applies.
 */
package com.yahoo.android.yconfig.rules.match;

public interface ValueResolver {
    Object resolve(Object node);
}

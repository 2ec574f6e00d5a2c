/*
 * Callback interface that reports a named flag with its Boolean status.
 */
package com.yahoo.cookie.callback;

public interface FlagListener {
    void onFlag(String name, Boolean status);
}

/*
 * Checked exception that carries only a message string.
 */
package com.flurry.android.impl.core.module;

public class FlurryModuleException extends Exception {
    public static final long serialVersionUID = 1L;

    public FlurryModuleException(String message) {
        super(message);
    }
}

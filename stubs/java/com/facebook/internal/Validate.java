// Stand-in for the Facebook Android SDK internal Validate (not served).
package com.facebook.internal;

public final class Validate {

    private Validate() {
    }

    public static void notNull(Object arg, String name) {
        if (arg == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }
}

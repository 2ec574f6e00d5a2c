/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.flurry.android.impl.crash;

class FlurryCrashReporter$1 {
}

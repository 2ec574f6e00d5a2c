/*
 * Declares an empty package-private class with no fields, methods or behavior.
 */
package com.flurry.android.impl.ads.vast;

class VASTManager$1 {}

/*
 * Callback stub that ignores incoming status codes; subclasses override a to act on them.
 */
package com.google.android.gms.common.internal.a;

public class a_2 extends h {
    @Override
    public void a(final int statusCode) {
    }
}

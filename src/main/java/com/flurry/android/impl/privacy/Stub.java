/*
 * Declares an empty public interface with no members.
 */
package com.flurry.android.impl.privacy;

public interface Stub {
}

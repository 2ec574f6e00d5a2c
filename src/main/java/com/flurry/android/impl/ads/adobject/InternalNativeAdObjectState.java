/*
 * Lifecycle states of a native ad object: before and after fetching.
 */
package com.flurry.android.impl.ads.adobject;

enum InternalNativeAdObjectState {
    INIT,
    READY
}

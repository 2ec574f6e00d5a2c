package com.flurry.android.impl.ads.controller;

import java.io.DataOutputStream;
import java.io.OutputStream;

// Output stream whose close() leaves the underlying stream open.
class AdUnityAdLog$AdUnityAdLogSerializer$1 extends DataOutputStream {
    AdUnityAdLog$AdUnityAdLogSerializer$1(AdUnityAdLog$AdUnityAdLogSerializer serializer, OutputStream outputStream) {
        super(outputStream);
    }

    /**
     * Empty so closing this wrapper does not close the caller's stream.
     */
    public void close() {
    }
}

package com.flurry.android.impl.ads.controller;

import java.io.DataInputStream;
import java.io.InputStream;

// Input stream whose close() leaves the underlying stream open.
class AdUnityAdLog$AdUnityAdLogSerializer$2 extends DataInputStream {
    AdUnityAdLog$AdUnityAdLogSerializer$2(AdUnityAdLog$AdUnityAdLogSerializer serializer, InputStream inputStream) {
        super(inputStream);
    }

    /**
     * Empty so closing this wrapper does not close the caller's stream.
     */
    public void close() {
    }
}

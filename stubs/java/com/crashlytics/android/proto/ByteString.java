// Stand-in for the immutable byte string of the Crashlytics report encoder
// (com.crashlytics.android.proto, served only from the Fabric repository).
package com.crashlytics.android.proto;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

final class ByteString {

    private final byte[] bytes;

    private ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    static ByteString copyFrom(byte[] bytes) {
        return new ByteString(bytes.clone());
    }

    int size() {
        return bytes.length;
    }

    void copyTo(byte[] target, int sourceOffset, int targetOffset, int numberToCopy) {
        System.arraycopy(bytes, sourceOffset, target, targetOffset, numberToCopy);
    }

    InputStream newInput() {
        return new ByteArrayInputStream(bytes);
    }
}

/*
 * Thrown by CodedOutputStream.flushBuffer when the stream has no OutputStream and its fixed byte
 * array is already full.
 */
package com.crashlytics.android.proto;

import java.io.IOException;

final class OutputOverflowException extends IOException {
    private static final long serialVersionUID = -6947486886997889499L;

    OutputOverflowException() {
        super("CodedOutputStream was writing to a flat byte array and ran out of space.");
    }
}

/*
 * Pairs a stream with its total byte count, which decodeStream compares against its 3000000-byte
 * downsampling limit.
 */
package com.yahoo.mobile.client.share.account.ui;

import java.io.InputStream;

final class SizedInputStream {

    protected InputStream stream;
    protected int length;

    protected SizedInputStream(InputStream stream, int length) {
        this.stream = stream;
        this.length = length;
    }

}

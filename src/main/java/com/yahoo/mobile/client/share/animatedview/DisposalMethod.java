/*
 * Int constants, not an enum, with NORMAL 0 and ALPHA_MASK 1; the class cannot be instantiated.
 */
package com.yahoo.mobile.client.share.animatedview;

/**
 * How decoded pixels are drawn: NORMAL keeps the GIF colours, ALPHA_MASK turns each pixel's
 * luminance into the alpha of the mask colour.
 */
final class DisposalMethod {
    static final int NORMAL = 0;
    static final int ALPHA_MASK = 1;

    private DisposalMethod() {
    }
}

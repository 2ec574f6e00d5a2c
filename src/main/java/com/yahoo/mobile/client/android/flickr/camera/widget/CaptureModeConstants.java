/*
 * Holds two distinct bit values, 0x01 and 0x02, also gathered in a private array.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

final class CaptureModeConstants {

    public static final int FIRST_VALUE = 0x01;

    public static final int SECOND_VALUE = 0x02;

    private static final int[] VALUES = {FIRST_VALUE, SECOND_VALUE};

    protected CaptureModeConstants() {
    }

}

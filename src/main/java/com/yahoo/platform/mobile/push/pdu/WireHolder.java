package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.aa;

public final class WireHolder {
    /**
     * A single shared instance is created once, when the class is loaded, and every caller of
     * getWire() receives this same object.
     */
    private static aa wire = new aa();

    public static aa getWire() {
        return wire;
    }
}

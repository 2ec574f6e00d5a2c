/*
 * Shares one Wire instance, created when the class loads, through getWire().
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Wire;

public final class WireHolder {
    private static Wire wire = new Wire();

    public static Wire getWire() {
        return wire;
    }
}

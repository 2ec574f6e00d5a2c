/*
 * Holds one Wire instance, created when the class loads and shared by every caller.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Wire;

public class WireSDK {

    private static Wire sWire = new Wire();

    public static Wire getInstance() {

        return sWire;
    }

    private WireSDK() {

    }
}

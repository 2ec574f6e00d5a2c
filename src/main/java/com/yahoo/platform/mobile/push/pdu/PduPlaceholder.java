/*
 * Package-private class with no fields or behavior, only an empty constructor.
 */
package com.yahoo.platform.mobile.push.pdu;

class PduPlaceholder {
    PduPlaceholder() {
    }
}

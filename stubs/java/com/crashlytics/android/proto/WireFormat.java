// Stand-in for the protobuf wire-format helper of the Crashlytics report encoder
// (com.crashlytics.android.proto, served only from the Fabric repository).
package com.crashlytics.android.proto;

final class WireFormat {

    private WireFormat() {
    }

    /** The low three bits hold the wire type, the rest the field number. */
    static int makeTag(int fieldNumber, int wireType) {
        return (fieldNumber << 3) | wireType;
    }
}

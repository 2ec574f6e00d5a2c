/*
 * Immutable Wire protobuf message with one optional int32 version field (tag 1). It is created
 * only through RegDeviceIDReq$Builder and compared by value.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class RegDeviceIDReq extends Message {
    /**
     * The constructor doesn't apply this default; an unset version stays null.
     */
    public static final Integer DEFAULT_VERSION = Integer.valueOf(0);
    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer version;

    RegDeviceIDReq(RegDeviceIDReq$Builder builder) {
        super(builder);
        this.version = builder.version;
    }

    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof RegDeviceIDReq)) {
            return false;
        }
        return equals(version, ((RegDeviceIDReq) other).version);
    }

    /**
     * Caches the hash in Message's hashCode field, but a version of null or 0 hashes to 0, which
     * isn't cached and is recomputed on every call.
     */
    public final int hashCode() {
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        int hashCode = this.version != null ? this.version.hashCode() : 0;
        this.hashCode = hashCode;
        return hashCode;
    }
}

/*
 * Immutable Wire protobuf message with one optional int32 cmd field (tag 1). It is created through
 * ResetInd$Builder and compared by value.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ResetInd extends Message {
    /**
     * Not applied by the constructor; an unset cmd stays null.
     */
    public static final Integer DEFAULT_CMD = Integer.valueOf(0);
    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer cmd;

    ResetInd(ResetInd$Builder builder) {
        super(builder);
        this.cmd = builder.cmd;
    }

    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ResetInd)) {
            return false;
        }
        return equals(this.cmd, ((ResetInd) other).cmd);
    }

    /**
     * The hash is just cmd's hash; null or 0 yields 0, which isn't cached and is recomputed each
     * time.
     */
    public final int hashCode() {
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        int hashCode = this.cmd != null ? this.cmd.hashCode() : 0;
        this.hashCode = hashCode;
        return hashCode;
    }
}

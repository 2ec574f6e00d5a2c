/*
 * Mutable builder for ResetInd: set cmd by chaining, and build() wraps it in an immutable message;
 * the copy constructor seeds cmd from a message if one is given.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;

public final class ResetInd$Builder extends Message.Builder<ResetInd> {
    public Integer cmd;

    public ResetInd$Builder() {
    }

    public ResetInd$Builder(ResetInd message) {
        super(message);
        if (message != null) {
            this.cmd = message.cmd;
        }
    }

    public final ResetInd$Builder cmd(Integer cmd) {
        this.cmd = cmd;
        return this;
    }

    public final ResetInd build() {
        return new ResetInd(this);
    }
}

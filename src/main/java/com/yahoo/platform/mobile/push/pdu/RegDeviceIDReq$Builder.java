/*
 * Mutable builder for RegDeviceIDReq: set version by chaining, then build() copies it into a new
 * immutable message.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;

public final class RegDeviceIDReq$Builder extends Message.Builder<RegDeviceIDReq> {
    public Integer version;

    public RegDeviceIDReq$Builder() {
    }

    /**
     * Seeds the builder from an existing message so it can be changed and rebuilt; passing null
     * leaves version null.
     */
    public RegDeviceIDReq$Builder(RegDeviceIDReq message) {
        super(message);
        if (message != null) {
            this.version = message.version;
        }
    }

    public final RegDeviceIDReq$Builder version(Integer version) {
        this.version = version;
        return this;
    }

    public final RegDeviceIDReq build() {
        return new RegDeviceIDReq(this);
    }
}

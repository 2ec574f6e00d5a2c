/*
 * Mutable builder for RegDeviceIDRsp that holds retCode, deviceID and errMsg; each setter returns
 * the builder for chaining, and build() copies the three values into a new message.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;

public final class RegDeviceIDRsp$Builder extends Message.Builder<RegDeviceIDRsp> {
    public String deviceID;
    public String errMsg;
    public Integer retCode;

    public RegDeviceIDRsp$Builder() {
    }

    /**
     * Copies all three fields from an existing message so one can be changed and rebuilt; with
     * null every field starts null.
     */
    public RegDeviceIDRsp$Builder(RegDeviceIDRsp message) {
        super(message);
        if (message != null) {
            this.retCode = message.retCode;
            this.deviceID = message.deviceID;
            this.errMsg = message.errMsg;
        }
    }

    public final RegDeviceIDRsp$Builder retCode(Integer retCode) {
        this.retCode = retCode;
        return this;
    }

    public final RegDeviceIDRsp$Builder deviceID(String deviceID) {
        this.deviceID = deviceID;
        return this;
    }

    public final RegDeviceIDRsp$Builder errMsg(String errMsg) {
        this.errMsg = errMsg;
        return this;
    }

    public final RegDeviceIDRsp build() {
        return new RegDeviceIDRsp(this);
    }
}

/*
 * Immutable Wire protobuf response with an int32 retCode (tag 1), a string deviceID (tag 2) and a
 * string errMsg (tag 3). Instances come only from RegDeviceIDRsp$Builder; equality compares all
 * three fields, and the hash is cached after its first nonzero computation.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class RegDeviceIDRsp extends Message {
    /**
     * These defaults are not applied by the constructor; unset fields remain null.
     */
    public static final String DEFAULT_DEVICEID = "";
    public static final String DEFAULT_ERRMSG = "";
    public static final Integer DEFAULT_RETCODE = Integer.valueOf(0);
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String deviceID;
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String errMsg;
    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer retCode;

    RegDeviceIDRsp(RegDeviceIDRsp$Builder builder) {
        super(builder);
        this.retCode = builder.retCode;
        this.deviceID = builder.deviceID;
        this.errMsg = builder.errMsg;
    }

    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof RegDeviceIDRsp)) {
            return false;
        }
        RegDeviceIDRsp o = (RegDeviceIDRsp) other;
        return equals(this.retCode, o.retCode) && equals(this.deviceID, o.deviceID) && equals(this.errMsg, o.errMsg);
    }

    /**
     * Computes (retCode*37 + deviceID)*37 + errMsg, counting null fields as 0. For retCode 1 with
     * both strings null: 1*37 = 37, plus 0, times 37 = 1369, plus 0 = 1369. A result of 0 is never
     * cached, so such messages rehash on each call.
     */
    public final int hashCode() {
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        int hashCode;
        int hashCode2;
        int hashCode3;
        if (this.retCode != null) {
            hashCode = this.retCode.hashCode();
        } else {
            hashCode = 0;
        }
        result = hashCode * 37;
        if (this.deviceID != null) {
            hashCode2 = this.deviceID.hashCode();
        } else {
            hashCode2 = 0;
        }
        hashCode = (result + hashCode2) * 37;
        if (this.errMsg != null) {
            hashCode3 = this.errMsg.hashCode();
        } else {
            hashCode3 = 0;
        }
        hashCode2 = hashCode + hashCode3;
        this.hashCode = hashCode2;
        return hashCode2;
    }
}

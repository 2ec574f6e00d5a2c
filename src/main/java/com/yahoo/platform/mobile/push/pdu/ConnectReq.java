/*
 * Immutable protobuf message that can only be made from a ConnectReq$Builder, whose
 * package-private constructor copies the five builder fields once. Each field carries its wire tag
 * and type for the Wire runtime. equals compares the five fields pair by pair. hashCode folds them
 * into one int and caches it in the base class's hashCode field.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ConnectReq extends Message {

  /**
   * Protobuf default values. The constructor does not apply them, so a field never set on the
   * builder stays null in the message.
   */
  public static final String DEFAULT_DEVICEID = "";
  public static final Integer DEFAULT_KEEPALIVEINTERVAL = 0;
  public static final Integer DEFAULT_SEQNUMBER = 0;
  public static final Integer DEFAULT_VERSION = 0;
  public static final Integer DEFAULT_MSGID = 0;

  /**
   * Encoded fields are identified by tag number, not by name, so changing a tag breaks exchange
   * with peers that use the old one.
   */
  @ProtoField(tag = 1, type = Datatype.STRING)
  public final String deviceID;

  @ProtoField(tag = 2, type = Datatype.INT32)
  public final Integer keepAliveInterval;

  @ProtoField(tag = 3, type = Datatype.INT32)
  public final Integer seqNumber;

  @ProtoField(tag = 4, type = Datatype.INT32)
  public final Integer version;

  @ProtoField(tag = 5, type = Datatype.INT32)
  public final Integer msgID;

  ConnectReq(ConnectReq$Builder builder) {
    super(builder);
    this.deviceID = builder.deviceID;
    this.keepAliveInterval = builder.keepAliveInterval;
    this.seqNumber = builder.seqNumber;
    this.version = builder.version;
    this.msgID = builder.msgID;
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    // Because the class is final, instanceof admits only another ConnectReq and rejects null.
    // Fields are compared in declaration order, and the first unequal pair ends the check.
    if (!(other instanceof ConnectReq)) {
      return false;
    }
    ConnectReq o = (ConnectReq) other;
    return equals(deviceID, o.deviceID)
        && equals(keepAliveInterval, o.keepAliveInterval)
        && equals(seqNumber, o.seqNumber)
        && equals(version, o.version)
        && equals(msgID, o.msgID);
  }

  @Override
  public final int hashCode() {
    // A cached 0 means the hash is not yet computed. For example, with only keepAliveInterval = 30
    // set, the steps give 0, 30, 1110, 41070 and 1519590, and that last value is stored.
    int result = hashCode;
    if (result == 0) {
      result = deviceID != null ? deviceID.hashCode() : 0;
      result = result * 37 + (keepAliveInterval != null ? keepAliveInterval.hashCode() : 0);
      result = result * 37 + (seqNumber != null ? seqNumber.hashCode() : 0);
      result = result * 37 + (version != null ? version.hashCode() : 0);
      result = result * 37 + (msgID != null ? msgID.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }
}

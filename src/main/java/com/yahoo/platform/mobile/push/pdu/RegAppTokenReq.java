/*
 * Immutable protobuf request created only from a RegAppTokenReq$Builder. It has two STRING fields
 * (deviceID, appID) and three INT32 fields (expire, timestamp, version), each with a fixed wire
 * tag for the Wire runtime. equals compares the five fields in declaration order. hashCode
 * combines them with a multiplier of 37 and caches the result in the inherited hashCode field.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class RegAppTokenReq extends Message {

  /**
   * Declared protobuf defaults. The constructor copies builder values as they are and does not
   * replace null with these.
   */
  public static final String DEFAULT_DEVICEID = "";
  public static final String DEFAULT_APPID = "";
  public static final Integer DEFAULT_EXPIRE = 0;
  public static final Integer DEFAULT_TIMESTAMP = 0;
  public static final Integer DEFAULT_VERSION = 0;

  @ProtoField(tag = 1, type = Datatype.STRING)
  public final String deviceID;

  /**
   * Id of the application
   */
  @ProtoField(tag = 2, type = Datatype.STRING)
  public final String appID;

  @ProtoField(tag = 3, type = Datatype.INT32)
  public final Integer expire;

  @ProtoField(tag = 4, type = Datatype.INT32)
  public final Integer timestamp;

  @ProtoField(tag = 5, type = Datatype.INT32)
  public final Integer version;

  RegAppTokenReq(RegAppTokenReq$Builder builder) {
    super(builder);
    this.deviceID = builder.deviceID;
    this.appID = builder.appID;
    this.expire = builder.expire;
    this.timestamp = builder.timestamp;
    this.version = builder.version;
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof RegAppTokenReq)) {
      return false;
    }
    // The class is final, so the instanceof check accepts only a RegAppTokenReq and rejects null
    // before the cast.
    RegAppTokenReq o = (RegAppTokenReq) other;
    return equals(deviceID, o.deviceID)
        && equals(appID, o.appID)
        && equals(expire, o.expire)
        && equals(timestamp, o.timestamp)
        && equals(version, o.version);
  }

  @Override
  public final int hashCode() {
    // Zero marks an uncomputed hash. For example, expire = 60 and version = 1 with the rest null
    // give 0, 0, 60, 2220 and 82141.
    int result = hashCode;
    if (result == 0) {
      result = deviceID != null ? deviceID.hashCode() : 0;
      result = result * 37 + (appID != null ? appID.hashCode() : 0);
      result = result * 37 + (expire != null ? expire.hashCode() : 0);
      result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
      result = result * 37 + (version != null ? version.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }
}

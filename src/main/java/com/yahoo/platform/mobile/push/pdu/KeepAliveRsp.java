/*
 * Immutable protobuf message with one INT32 field at tag 1, created only from a
 * KeepAliveRsp$Builder. equals and hashCode both rest on keepAliveInterval, and the hash is cached
 * in the base class field.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Response to keep alive request
 */
public final class KeepAliveRsp extends Message {

  public static final Integer DEFAULT_KEEPALIVEINTERVAL = 0;

  @ProtoField(tag = 1, type = Datatype.INT32)
  public final Integer keepAliveInterval;

  KeepAliveRsp(KeepAliveRsp$Builder builder) {
    super(builder);
    this.keepAliveInterval = builder.keepAliveInterval;
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof KeepAliveRsp)) {
      return false;
    }
    KeepAliveRsp o = (KeepAliveRsp) other;
    return equals(keepAliveInterval, o.keepAliveInterval);
  }

  @Override
  public final int hashCode() {
    int result = hashCode;
    // The hash equals the interval's value, for example 45 for 45. A null or zero interval yields
    // 0, so the cache never holds it and the expression runs again next time.
    return result != 0 ? result : (hashCode = keepAliveInterval != null ? keepAliveInterval.hashCode() : 0);
  }
}

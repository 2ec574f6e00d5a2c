/*
 * Immutable single-field protobuf message made only from a KeepAliveReq$Builder. equals compares
 * keepAliveInterval, and hashCode caches that field's hash in the inherited hashCode field.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class KeepAliveReq extends Message {

  public static final Integer DEFAULT_KEEPALIVEINTERVAL = 0;

  @ProtoField(tag = 1, type = Datatype.INT32)
  public final Integer keepAliveInterval;

  KeepAliveReq(KeepAliveReq$Builder builder) {
    super(builder);
    this.keepAliveInterval = builder.keepAliveInterval;
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof KeepAliveReq)) {
      return false;
    }
    KeepAliveReq o = (KeepAliveReq) other;
    return equals(keepAliveInterval, o.keepAliveInterval);
  }

  @Override
  public final int hashCode() {
    int result = hashCode;
    // An Integer hashes to its own value. A null or zero interval therefore gives 0, which is
    // never treated as cached and is recomputed on each call.
    return result != 0 ? result : (hashCode = keepAliveInterval != null ? keepAliveInterval.hashCode() : 0);
  }
}

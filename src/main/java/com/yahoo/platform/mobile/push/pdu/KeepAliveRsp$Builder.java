/*
 * Builder for KeepAliveRsp holding one keepAliveInterval. The value is set by the chained setter
 * or copied from an existing response, and build() hands the builder to KeepAliveRsp's
 * constructor. A field left unset becomes null in the message.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;

public final class KeepAliveRsp$Builder extends Message.Builder<KeepAliveRsp> {

  public Integer keepAliveInterval;

  public KeepAliveRsp$Builder() {
  }

  public KeepAliveRsp$Builder(KeepAliveRsp message) {
    super(message);
    if (message == null) {
      return;
    }
    this.keepAliveInterval = message.keepAliveInterval;
  }

  public final KeepAliveRsp$Builder keepAliveInterval(Integer keepAliveInterval) {
    this.keepAliveInterval = keepAliveInterval;
    return this;
  }

  @Override
  public final KeepAliveRsp build() {
    return new KeepAliveRsp(this);
  }
}

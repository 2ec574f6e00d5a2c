/*
 * Builder for KeepAliveReq that holds one keepAliveInterval value, set directly or copied from an
 * existing message. build() passes the builder to KeepAliveReq's constructor. A null message or an
 * unset value leaves the field null.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;

public final class KeepAliveReq$Builder extends Message.Builder<KeepAliveReq> {

  public Integer keepAliveInterval;

  public KeepAliveReq$Builder() {
  }

  public KeepAliveReq$Builder(KeepAliveReq message) {
    super(message);
    if (message == null) {
      return;
    }
    this.keepAliveInterval = message.keepAliveInterval;
  }

  public final KeepAliveReq$Builder keepAliveInterval(Integer keepAliveInterval) {
    this.keepAliveInterval = keepAliveInterval;
    return this;
  }

  @Override
  public final KeepAliveReq build() {
    return new KeepAliveReq(this);
  }
}

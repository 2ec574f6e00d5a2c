/*
 * Mutable builder for ConnectReq. Callers fill deviceID, keepAliveInterval, seqNumber, version and
 * msgID through setters that return this, so calls can be chained, or they copy an existing
 * message. build() then hands the builder to ConnectReq's constructor. No value is checked.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;

public final class ConnectReq$Builder extends Message.Builder<ConnectReq> {

  public String deviceID;

  public Integer keepAliveInterval;

  public Integer seqNumber;

  public Integer version;

  public Integer msgID;

  public ConnectReq$Builder() {
  }

  public ConnectReq$Builder(ConnectReq message) {
    super(message);
    // The base constructor has already run. A null message leaves all five fields null, the same
    // as the no-argument constructor.
    if (message == null) {
      return;
    }
    this.deviceID = message.deviceID;
    this.keepAliveInterval = message.keepAliveInterval;
    this.seqNumber = message.seqNumber;
    this.version = message.version;
    this.msgID = message.msgID;
  }

  public final ConnectReq$Builder deviceID(String deviceID) {
    this.deviceID = deviceID;
    return this;
  }

  public final ConnectReq$Builder keepAliveInterval(Integer keepAliveInterval) {
    this.keepAliveInterval = keepAliveInterval;
    return this;
  }

  public final ConnectReq$Builder seqNumber(Integer seqNumber) {
    this.seqNumber = seqNumber;
    return this;
  }

  public final ConnectReq$Builder version(Integer version) {
    this.version = version;
    return this;
  }

  public final ConnectReq$Builder msgID(Integer msgID) {
    this.msgID = msgID;
    return this;
  }

  @Override
  public final ConnectReq build() {
    return new ConnectReq(this);
  }
}

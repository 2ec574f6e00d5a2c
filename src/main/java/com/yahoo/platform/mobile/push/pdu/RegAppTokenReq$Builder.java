/*
 * Mutable builder for RegAppTokenReq. It gathers deviceID, appID, expire, timestamp and version
 * through setters that return this, or copies them from an existing request. build() hands the
 * builder to RegAppTokenReq's constructor, which copies all five values. No range or null check is
 * made, so any field never set stays null in the built request.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;

public final class RegAppTokenReq$Builder extends Message.Builder<RegAppTokenReq> {

  public String deviceID;

  public String appID;

  public Integer expire;

  public Integer timestamp;

  public Integer version;

  public RegAppTokenReq$Builder() {
  }

  public RegAppTokenReq$Builder(RegAppTokenReq message) {
    // The base constructor runs before the null check. Passing null gives a builder whose five
    // fields are all null.
    super(message);
    if (message == null) {
      return;
    }
    this.deviceID = message.deviceID;
    this.appID = message.appID;
    this.expire = message.expire;
    this.timestamp = message.timestamp;
    this.version = message.version;
  }

  public final RegAppTokenReq$Builder deviceID(String deviceID) {
    this.deviceID = deviceID;
    return this;
  }

  /**
   * Id of the application
   */
  public final RegAppTokenReq$Builder appID(String appID) {
    this.appID = appID;
    return this;
  }

  public final RegAppTokenReq$Builder expire(Integer expire) {
    this.expire = expire;
    return this;
  }

  public final RegAppTokenReq$Builder timestamp(Integer timestamp) {
    this.timestamp = timestamp;
    return this;
  }

  public final RegAppTokenReq$Builder version(Integer version) {
    this.version = version;
    return this;
  }

  @Override
  public final RegAppTokenReq build() {
    return new RegAppTokenReq(this);
  }
}

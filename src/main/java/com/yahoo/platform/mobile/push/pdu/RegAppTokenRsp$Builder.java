/*
 * Builder for RegAppTokenRsp that collects retCode, appToken and errMsg through chained setters or
 * by copying an existing response. build() passes the builder to RegAppTokenRsp's constructor.
 * Unset fields are null in the result.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;

public final class RegAppTokenRsp$Builder extends Message.Builder<RegAppTokenRsp> {

  public Integer retCode;

  public String appToken;

  public String errMsg;

  public RegAppTokenRsp$Builder() {
  }

  public RegAppTokenRsp$Builder(RegAppTokenRsp message) {
    // The base constructor runs first. A null response leaves all three fields null.
    super(message);
    if (message == null) {
      return;
    }
    this.retCode = message.retCode;
    this.appToken = message.appToken;
    this.errMsg = message.errMsg;
  }

  /**
   * ret code in response to request for app token
   */
  public final RegAppTokenRsp$Builder retCode(Integer retCode) {
    this.retCode = retCode;
    return this;
  }

  public final RegAppTokenRsp$Builder appToken(String appToken) {
    this.appToken = appToken;
    return this;
  }

  /**
   * Retcode msg associated with response to request for app token
   */
  public final RegAppTokenRsp$Builder errMsg(String errMsg) {
    this.errMsg = errMsg;
    return this;
  }

  @Override
  public final RegAppTokenRsp build() {
    return new RegAppTokenRsp(this);
  }
}

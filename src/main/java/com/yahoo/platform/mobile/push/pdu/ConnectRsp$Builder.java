/*
 * Mutable builder for ConnectRsp. Callers set retcode, errMsg, connectionServer and msgWindow with
 * chained setters, or copy them from an existing response. build() passes the builder to
 * ConnectRsp's constructor, which copies the four values. Nothing is validated, so a setter that
 * is never called leaves null in the built message.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;

public final class ConnectRsp$Builder extends Message.Builder<ConnectRsp> {

  public Integer retcode;

  public String errMsg;

  public String connectionServer;

  public Integer msgWindow;

  public ConnectRsp$Builder() {
  }

  public ConnectRsp$Builder(ConnectRsp message) {
    // The base constructor runs before the null check. With a null message the builder keeps all
    // four fields null.
    super(message);
    if (message == null) {
      return;
    }
    this.retcode = message.retcode;
    this.errMsg = message.errMsg;
    this.connectionServer = message.connectionServer;
    this.msgWindow = message.msgWindow;
  }

  /**
   * ret code in response to connection request.
   */
  public final ConnectRsp$Builder retcode(Integer retcode) {
    this.retcode = retcode;
    return this;
  }

  /**
   * Retcode msg associated with response to connection request.
   */
  public final ConnectRsp$Builder errMsg(String errMsg) {
    this.errMsg = errMsg;
    return this;
  }

  public final ConnectRsp$Builder connectionServer(String connectionServer) {
    this.connectionServer = connectionServer;
    return this;
  }

  public final ConnectRsp$Builder msgWindow(Integer msgWindow) {
    this.msgWindow = msgWindow;
    return this;
  }

  @Override
  public final ConnectRsp build() {
    return new ConnectRsp(this);
  }
}

/*
 * Immutable protobuf response that can only be created from a ConnectRsp$Builder, whose
 * constructor copies retcode, errMsg, connectionServer and msgWindow. The ProtoField annotations
 * give the Wire runtime each field's tag and type. equals and hashCode both walk the same four
 * fields in the same order, so equal messages hash alike. The hash is computed once and cached in
 * the inherited hashCode field.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ConnectRsp extends Message {

  /**
   * Defaults are declared for readers of the message. The constructor does not substitute them for
   * null builder fields.
   */
  public static final Integer DEFAULT_RETCODE = 0;
  public static final String DEFAULT_ERRMSG = "";
  public static final String DEFAULT_CONNECTIONSERVER = "";
  public static final Integer DEFAULT_MSGWINDOW = 0;

  /**
   * ret code in response to connection request.
   */
  @ProtoField(tag = 1, type = Datatype.INT32)
  public final Integer retcode;

  /**
   * Retcode msg associated with response to connection request.
   */
  @ProtoField(tag = 2, type = Datatype.STRING)
  public final String errMsg;

  /**
   * Keep tag numbers stable, because peers decode fields by tag.
   */
  @ProtoField(tag = 3, type = Datatype.STRING)
  public final String connectionServer;

  @ProtoField(tag = 4, type = Datatype.INT32)
  public final Integer msgWindow;

  ConnectRsp(ConnectRsp$Builder builder) {
    super(builder);
    this.retcode = builder.retcode;
    this.errMsg = builder.errMsg;
    this.connectionServer = builder.connectionServer;
    this.msgWindow = builder.msgWindow;
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof ConnectRsp)) {
      return false;
    }
    ConnectRsp o = (ConnectRsp) other;
    return equals(retcode, o.retcode)
        && equals(errMsg, o.errMsg)
        && equals(connectionServer, o.connectionServer)
        && equals(msgWindow, o.msgWindow);
  }

  @Override
  public final int hashCode() {
    // Zero marks the hash as not yet computed. For example, retcode = 1 with the other fields null
    // gives 1, 37, 1369 and 50653. A message whose fields all hash to 0 is recomputed on every
    // call.
    int result = hashCode;
    if (result == 0) {
      result = retcode != null ? retcode.hashCode() : 0;
      result = result * 37 + (errMsg != null ? errMsg.hashCode() : 0);
      result = result * 37 + (connectionServer != null ? connectionServer.hashCode() : 0);
      result = result * 37 + (msgWindow != null ? msgWindow.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }
}

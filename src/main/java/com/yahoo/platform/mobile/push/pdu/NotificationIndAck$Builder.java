/*
 * Builder for NotificationIndAck holding one Integer msgID, which is set directly or copied from
 * an existing acknowledgement. The msgID here is an Integer, while NotificationInd's msgID is a
 * ByteString.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;

public final class NotificationIndAck$Builder extends Message.Builder<NotificationIndAck> {

  public Integer msgID;

  public NotificationIndAck$Builder() {
  }

  public NotificationIndAck$Builder(NotificationIndAck message) {
    super(message);
    if (message == null) {
      return;
    }
    this.msgID = message.msgID;
  }

  /**
   * Id of the message
   */
  public final NotificationIndAck$Builder msgID(Integer msgID) {
    this.msgID = msgID;
    return this;
  }

  @Override
  public final NotificationIndAck build() {
    return new NotificationIndAck(this);
  }
}

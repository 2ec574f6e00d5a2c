/*
 * Immutable protobuf message with a single INT32 msgID at tag 1, built only from a
 * NotificationIndAck$Builder. equals and hashCode rest on that one field.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class NotificationIndAck extends Message {

  public static final Integer DEFAULT_MSGID = 0;

  /**
   * Id of the message
   */
  @ProtoField(tag = 1, type = Datatype.INT32)
  public final Integer msgID;

  NotificationIndAck(NotificationIndAck$Builder builder) {
    super(builder);
    this.msgID = builder.msgID;
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof NotificationIndAck)) {
      return false;
    }
    NotificationIndAck o = (NotificationIndAck) other;
    return equals(msgID, o.msgID);
  }

  @Override
  public final int hashCode() {
    int result = hashCode;
    // The cached hash is msgID's value. For example, msgID 7 hashes to 7, while null or 0 gives 0
    // and is recomputed on each call.
    return result != 0 ? result : (hashCode = msgID != null ? msgID.hashCode() : 0);
  }
}

/*
 * Immutable protobuf message that can only be made from a NotificationInd$Builder. It holds three
 * STRING fields and two BYTES fields, where msgID is raw bytes rather than an integer. The
 * constructor copies the builder's references. equals compares all five fields in order. hashCode
 * combines them with a multiplier of 37 and caches the result in the inherited hashCode field.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.ByteString;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class NotificationInd extends Message {

  public static final String DEFAULT_APPID = "";
  public static final String DEFAULT_PRODID = "";
  public static final String DEFAULT_TOPICID = "";
  /**
   * ByteString.EMPTY is the byte-field default, but it is not filled in for an unset builder
   * field, which stays null.
   */
  public static final ByteString DEFAULT_CONTENT = ByteString.EMPTY;
  public static final ByteString DEFAULT_MSGID = ByteString.EMPTY;

  /**
   * application id
   */
  @ProtoField(tag = 1, type = Datatype.STRING)
  public final String appID;

  /**
   * product id
   */
  @ProtoField(tag = 2, type = Datatype.STRING)
  public final String prodID;

  /**
   * topic id
   */
  @ProtoField(tag = 3, type = Datatype.STRING)
  public final String topicID;

  /**
   * Content of the message
   */
  @ProtoField(tag = 4, type = Datatype.BYTES)
  public final ByteString content;

  /**
   * Id of the message
   */
  @ProtoField(tag = 5, type = Datatype.BYTES)
  public final ByteString msgID;

  NotificationInd(NotificationInd$Builder builder) {
    super(builder);
    this.appID = builder.appID;
    this.prodID = builder.prodID;
    this.topicID = builder.topicID;
    this.content = builder.content;
    this.msgID = builder.msgID;
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof NotificationInd)) {
      return false;
    }
    NotificationInd o = (NotificationInd) other;
    // Byte fields are compared through ByteString equality, so two messages whose content and
    // msgID hold the same bytes are equal.
    return equals(appID, o.appID)
        && equals(prodID, o.prodID)
        && equals(topicID, o.topicID)
        && equals(content, o.content)
        && equals(msgID, o.msgID);
  }

  @Override
  public final int hashCode() {
    // Zero means not yet computed. Each step multiplies by 37 and adds the next field's hash, with
    // null counted as 0, and the int arithmetic wraps on overflow. content and msgID contribute
    // their ByteString hashes.
    int result = hashCode;
    if (result == 0) {
      result = appID != null ? appID.hashCode() : 0;
      result = result * 37 + (prodID != null ? prodID.hashCode() : 0);
      result = result * 37 + (topicID != null ? topicID.hashCode() : 0);
      result = result * 37 + (content != null ? content.hashCode() : 0);
      result = result * 37 + (msgID != null ? msgID.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }
}

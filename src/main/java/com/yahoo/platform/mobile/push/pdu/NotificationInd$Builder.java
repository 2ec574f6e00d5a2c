/*
 * Mutable builder for NotificationInd. It collects three string identifiers (appID, prodID,
 * topicID) and two ByteString values (content, msgID), either through chained setters or by
 * copying an existing message. build() passes the builder to NotificationInd's constructor, which
 * copies the five references. The builder keeps the ByteString objects it is given and performs no
 * checks, so an unset field reaches the message as null.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.ByteString;
import com.squareup.wire.Message;

public final class NotificationInd$Builder extends Message.Builder<NotificationInd> {

  public String appID;

  public String prodID;

  public String topicID;

  public ByteString content;

  public ByteString msgID;

  public NotificationInd$Builder() {
  }

  public NotificationInd$Builder(NotificationInd message) {
    // The base constructor runs first. A null message leaves all five fields null.
    super(message);
    if (message == null) {
      return;
    }
    this.appID = message.appID;
    this.prodID = message.prodID;
    this.topicID = message.topicID;
    this.content = message.content;
    this.msgID = message.msgID;
  }

  /**
   * application id
   */
  public final NotificationInd$Builder appID(String appID) {
    this.appID = appID;
    return this;
  }

  /**
   * product id
   */
  public final NotificationInd$Builder prodID(String prodID) {
    this.prodID = prodID;
    return this;
  }

  /**
   * topic id
   */
  public final NotificationInd$Builder topicID(String topicID) {
    this.topicID = topicID;
    return this;
  }

  /**
   * Content of the message
   */
  public final NotificationInd$Builder content(ByteString content) {
    this.content = content;
    return this;
  }

  /**
   * Id of the message
   */
  public final NotificationInd$Builder msgID(ByteString msgID) {
    this.msgID = msgID;
    return this;
  }

  @Override
  public final NotificationInd build() {
    return new NotificationInd(this);
  }
}

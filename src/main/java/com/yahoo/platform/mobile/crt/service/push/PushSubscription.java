package com.yahoo.platform.mobile.crt.service.push;

/**
 * Represents a subscription that will receive real time data updates.
 */
public abstract class PushSubscription {
  private final SubscriptionType type;
  private final String name;

  /**
   * Every subscription must have a non-empty name; the type is not checked and may be null.
   */
  PushSubscription(SubscriptionType type, String name) {
    if (name == null || name.isEmpty()) {
      throw new IllegalArgumentException("Event type can not be null or empty");
    }

    this.type = type;
    this.name = name;
  }

  /**
   * Get the subscription type. A subscription could be a topic or user based registration.
   *
   * @return Subscription type can be any value of SubscriptionType
   */
  public final SubscriptionType getType() {
    return type;
  }

  /**
   * Get the event or subscription name.
   *
   * @return Name of the subscription
   */
  public final String getName() {
    return name;
  }

  /**
   * Only user subscriptions return a cookie and YID; other kinds return null.
   */
  public String getCookie() {
    return null;
  }

  public String getYid() {
    return null;
  }

  public abstract String getTopic();
}

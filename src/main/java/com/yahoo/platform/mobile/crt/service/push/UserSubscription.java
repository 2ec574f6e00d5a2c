package com.yahoo.platform.mobile.crt.service.push;

/**
 * Represents an user subscription to register to be notified when the events happen to receive real
 * time data updates.
 */
public final class UserSubscription extends PushSubscription {
  private final String cookie;
  private final String yid;
  private final String topic;

  /**
   * Create an instance of UserSubscription which is useful to register to user subscription.
   *
   * @param name Subscription name to filter the subscription
   * @param cookie Y&T cookie for the associated yahoo user
   * @param yid The associated Yahoo user ID
   */
  public UserSubscription(final String name, final String cookie, final String yid) {
    // The two-argument form uses an empty topic, which counts as a user subscription without a
    // topic.
    this(name, cookie, yid, "");
  }

  /**
   * Create an instance of UserSubscription which is useful to register to user topic subscription.
   *
   * @param name Subscription name to filter the subscription
   * @param cookie Y&T cookie for the associated yahoo user
   * @param yid The associated Yahoo user ID
   * @param topic The topic that user subscribes to
   */
  public UserSubscription(String name, String cookie, String yid, String topic) {
    super(SubscriptionType.USER, name);

    if (cookie == null || cookie.isEmpty()) {
      throw new IllegalArgumentException("Y&T cookie can not be null or empty");
    }

    if (yid == null || yid.isEmpty()) {
      throw new IllegalArgumentException("YID can not be null or empty");
    }

    // An empty topic is allowed, unlike TopicSubscription; only null is rejected, so equals and
    // toString never see null.
    if (topic == null) {
      throw new IllegalArgumentException("Topic can not be null, use constructor without topic "
          + "parameter for user subscription without topic");
    }

    this.cookie = cookie;
    this.yid = yid;
    this.topic = topic;
  }

  @Override
  public final String getCookie() {
    return cookie;
  }

  @Override
  public final String getYid() {
    return yid;
  }

  @Override
  public final String getTopic() {
    return topic;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj instanceof UserSubscription) {
      UserSubscription subscription = (UserSubscription) obj;
      // Equality ignores the cookie, so the same user with a refreshed cookie matches an existing
      // subscription.
      return getName().equals(subscription.getName()) && yid.equals(subscription.yid)
          && topic.equals(subscription.topic);
    }

    return false;
  }

  @Override
  public final int hashCode() {
    return toString().hashCode();
  }

  @Override
  public final String toString() {
    // Type, name, YID and topic are joined with no separator, e.g. "USER" + "n" + "y1" + "t" gives
    // "USERny1t".
    return getType().toString() + getName() + yid + topic;
  }
}

package com.yahoo.platform.mobile.crt.service.push;

/**
 * Represents an topic subscription to register to be notified when the events happen to receive
 * real time data updates.
 */
public final class TopicSubscription extends PushSubscription {
  private final String topic;

  /**
   * Create an instance of TopicSubscription which is useful to register to topics.
   *
   * @param name  Subscription name to filter different subscriptions
   * @param topic Topic to register, must not be null or empty
   */
  public TopicSubscription(final String name, final String topic) {
    super(SubscriptionType.TOPIC, name);

    if (topic == null || topic.isEmpty()) {
      throw new IllegalArgumentException("Topic can not be null or empty");
    }

    this.topic = topic;
  }

  @Override
  public final String getTopic() {
    return topic;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj instanceof TopicSubscription) {
      TopicSubscription subscription = (TopicSubscription) obj;
      // Two topic subscriptions are equal when name and topic match; the type is fixed, so it is
      // left out.
      return getName().equals(subscription.getName()) && topic.equals(subscription.topic);
    }

    return false;
  }

  @Override
  public final int hashCode() {
    // Hashes the concatenated string, so equal objects hash alike. Unequal pairs can collide, e.g.
    // name "ab", topic "c" and name "a", topic "bc".
    return toString().hashCode();
  }

  @Override
  public final String toString() {
    return getType().toString() + getName() + topic;
  }
}

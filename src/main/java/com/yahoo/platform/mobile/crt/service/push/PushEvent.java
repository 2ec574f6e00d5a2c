package com.yahoo.platform.mobile.crt.service.push;

/**
 * Represents an event to register to be notified when the events happen.
 */
public abstract class PushEvent {
  private final SubscriptionType type;
  private final String name;

  PushEvent(final SubscriptionType type, final String name) {
    // Name must be non-empty; the message text says event type but the check is on the name.
    if (name == null || name.isEmpty()) {
      throw new IllegalArgumentException("Event type can not be null or empty");
    }

    this.type = type;
    this.name = name;
  }

  /**
   * Get the subscription type.
   *
   * @return Subscription type
   */
  final SubscriptionType getType() {
    return type;
  }

  /**
   * Get the event name.
   *
   * @return Event name
   */
  final String getName() {
    return name;
  }

  /**
   * Base events carry no cookie or YID; UserEvent overrides both.
   */
  String getCookie() {
    return null;
  }


  String getYid() {
    return null;
  }
}

/*
 * Fixes the event type to SubscriptionType.TOPIC and passes the name on to PushEvent.
 */
package com.yahoo.platform.mobile.crt.service.push;

/**
 * A topic event, used to list the topic subscriptions of a producer.
 */
final class TopicSubscriptionRequest extends PushEvent {
  TopicSubscriptionRequest(final String name) {
    super(SubscriptionType.TOPIC, name);
  }
}

/*
 * Immutable record: all three fields are final, so changing the token or the active flag needs a
 * new instance.
 */
package com.yahoo.platform.mobile.crt.service.push;

/**
 * A subscription as kept by SubscriptionManagerDAO: the subscription, the token the server gave
 * it, and whether it is active (an inactive one is waiting to be removed on the server).
 */
final class StoredSubscription {
  final PushSubscription subscription;
  final String token;
  final boolean active;

  StoredSubscription(PushSubscription subscription, String token, boolean active) {
    this.subscription = subscription;
    this.token = token;
    this.active = active;
  }
}

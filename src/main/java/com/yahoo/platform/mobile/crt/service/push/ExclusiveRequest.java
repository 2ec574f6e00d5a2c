/*
 * Holds the requested subscriptions together with the callback to answer; both fields are set once
 * by the constructor.
 */
package com.yahoo.platform.mobile.crt.service.push;

import java.util.Set;

/**
 * An exclusive subscribe (these subscriptions and no others) waiting for the app token.
 */
final class ExclusiveRequest {
  final Set<PushSubscription> subscriptions;
  final CallbackLooper callback;

  ExclusiveRequest(Set<PushSubscription> subscriptions, CallbackLooper callback) {
    this.subscriptions = subscriptions;
    this.callback = callback;
  }
}

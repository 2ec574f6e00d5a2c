package com.yahoo.platform.mobile.crt.service.push;

import java.util.Map;

/** A service to send and receive push messages. */
public interface PushService {

  /**
   * Subscribe to the given subscription.
   *
   * @param subscription Push subscription
   * @param callback Callback to receive push messages
   */
  void subscribe(PushSubscription subscription, MessageCallback callback);

  /**
   * Unsubscribe the given subscription.
   *
   * @param subscription Push subscription
   * @param callback Callback to receive push messages
   */
  void unsubscribe(PushSubscription subscription, MessageCallback callback);

  /**
   * Subscribe to the given subscription.
   *
   * @param subscription Push subscription
   * @param callback Callback to receive subscribe result
   */
  void subscribeAsync(PushSubscription subscription, ResultCallback callback);

  /**
   * Subscribe with the given parameters.
   *
   * @param params Subscription params as keys and values
   * @param callback Callback to receive subscribe result
   */
  void subscribeWithParams(Map<String, String> params, ResultCallback callback);

  /**
   * Unsubscribe the given subscription.
   *
   * @param subscription Push subscription
   * @param callback Callback to receive unsubscribe result
   */
  void unsubscribeAsync(PushSubscription subscription, ResultCallback callback);
}

package com.yahoo.platform.mobile.crt.service.push;

import org.json.JSONObject;

/** An interface to receive push messages for application. */
public interface MessageCallback {

  /**
   * Delivers a push message of a topic with its related information.
   *
   * @param topic Topic string
   * @param message Push message
   * @param info Related push information encapsulated in JSON object
   */
  void deliver(String topic, String message, JSONObject info);
}

package com.yahoo.platform.mobile.crt.service.push;

/** A list of supported subscription types. */
public enum SubscriptionType {
  /**
   * Ordinal order matters only if callers switch on these constants; reordering changes ordinal
   * values.
   */
  USER, TOPIC, QUERY
}

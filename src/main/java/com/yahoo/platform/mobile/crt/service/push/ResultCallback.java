package com.yahoo.platform.mobile.crt.service.push;

/**
 * An interface to receive the result of PushService's operations.
 */
public interface ResultCallback {
  /**
   * Notify result for an operation.
   *
   * @param result Result of service operation
   */
  void onResult(PushResult result);
}

/*
 * Immutable pair of code and token; the one-argument constructor leaves token null for results
 * where the server sent none.
 */
package com.yahoo.platform.mobile.crt.service.push;

/**
 * Outcome of a subscribe request: the result code and the subscription token the server
 * returned (null when there is none).
 */
final class SubscribeResult {
  final PushResult code;
  final String token;

  SubscribeResult(PushResult code) {
    this(code, null);
  }

  SubscribeResult(PushResult code, String token) {
    this.code = code;
    this.token = token;
  }
}

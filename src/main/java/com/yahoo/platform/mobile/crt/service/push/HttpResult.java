/*
 * Immutable pair of code and body; the one-argument constructor leaves body null for results where
 * no response was read.
 */
package com.yahoo.platform.mobile.crt.service.push;

/**
 * Outcome of a one-push request: the result code and the response body (null when none was read).
 */
final class HttpResult {
  final PushResult code;
  final String body;

  HttpResult(PushResult code) {
    this(code, null);
  }

  HttpResult(PushResult code, String body) {
    this.code = code;
    this.body = body;
  }
}

/*
 * Lists the outcomes passed to ResultCallback, each with a readable text from getMessage.
 */
package com.yahoo.platform.mobile.crt.service.push;

/** A list of supported error code for PushService. */
public enum PushResult {
  /**
   * ERR_OK is the only success value; every other constant names a failure.
   */
  ERR_OK("ok"),
  ERR_NETWORK("network not available"),
  ERR_HTTP("http exception"),
  ERR_SERVER_INTERNAL("server internal error"),
  ERR_APP_TOKEN("get appToken failure"),
  ERR_LIST_TOPICS("list topics failure"),
  ERR_EXCLUSIVE_SUBSCRIBE("exclusive subscribe failure");

  private String message;

  private PushResult(String message) {
    this.message = message;
  }

  public final String getMessage() {
    return message;
  }
}

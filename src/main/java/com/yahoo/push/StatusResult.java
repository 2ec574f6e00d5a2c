/*
 * Abstract result base holding a changeable ErrorCode. Its toString puts "error code: " in front
 * of that code's message text.
 */
package com.yahoo.push;

abstract public class StatusResult {
  private ErrorCode code;
  public StatusResult(ErrorCode code) {
    this.code = code;
  }

  public final ErrorCode getCode() {
    return code;
  }

  public final void setCode(ErrorCode code) {
    this.code = code;
  }

  @Override
  public String toString() {
    return "error code: " + code.toString();
  }
}

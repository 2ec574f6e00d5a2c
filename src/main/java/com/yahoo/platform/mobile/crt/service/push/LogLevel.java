/*
 * NONE's value is higher than every real level, so a test such as logLevel <= Log.ERROR (6) fails
 * and nothing is logged, while DEBUG (3) passes it.
 */
package com.yahoo.platform.mobile.crt.service.push;

/**
 * Log levels of the messaging SDK, named as in the MESSAGING_SDK_LOG_LEVEL setting. The level
 * values are those of android.util.Log; NONE turns logging off.
 */
public enum LogLevel {
  VERBOSE(2),
  DEBUG(3),
  INFO(4),
  WARN(5),
  ERROR(6),
  NONE(65535);

  private final int level;

  LogLevel(int level) {
    this.level = level;
  }

  public int getLevel() {
    return level;
  }
}

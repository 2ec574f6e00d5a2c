/*
 * Holds the settings a push service is built from: its kind number, log level, whether logs are
 * saved, and a sender id that the shorter constructor leaves null.
 */
package com.yahoo.platform.mobile.crt.service.push;

public final class PushConfig {
  public int type;
  public LogLevel logLevel;
  public boolean saveLog;
  public final String senderId;

  public PushConfig(int type, LogLevel logLevel, boolean saveLog, boolean enableAnalytics) {
    this(type, null, logLevel, saveLog, enableAnalytics);
  }

  public PushConfig(int type, String senderId, LogLevel logLevel, boolean saveLog,
      boolean enableAnalytics) {
    this.type = type;
    this.logLevel = logLevel;
    this.saveLog = saveLog;
    this.senderId = senderId;
  }
}

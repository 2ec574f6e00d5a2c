package com.yahoo.push;

public final class Log2 {

  /**
   * Defaults to INFO, so DEBUG and VERBOSE messages are skipped until setLevel lowers the
   * threshold.
   */
  private static Level level = Level.INFO;

  /**
   * <p>Set the lowest level for log messages which still will be formatted.</p>
   */
  public static void setLevel(Level logLevel) {
    level = logLevel;
  }

  /**
   * <p>Formats an error message with specific tag; the text is not written anywhere.</p>
   */
  public static void error(String tag, String msg) {
    // Android priorities rise with severity, so a message passes when its level value is at least
    // the threshold's.
    if (Level.ERROR.getValue() >= level.getValue()) {
      StringBuilder log = new StringBuilder();
      log.append("[").append(tag).append("]: ");
      // A null message becomes empty so trim cannot throw; a null tag is appended as the text
      // "null".
      if (null == msg) {
        msg = "";
      }
      // The built string is discarded; callers get no output from any of these methods.
      log.append(msg.trim());
    }
  }

  /**
   * <p>Formats a warn message with specific tag; the text is not written anywhere.</p>
   */
  public static void warn(String tag, String msg) {
    if (Level.WARN.getValue() >= level.getValue()) {
      StringBuilder log = new StringBuilder();
      log.append("[").append(tag).append("]: ");
      if (null == msg) {
        msg = "";
      }
      log.append(msg.trim());
    }
  }

  /**
   * <p>Formats an info message with specific tag; the text is not written anywhere.</p>
   */
  public static void info(String tag, String msg) {
    if (Level.INFO.getValue() >= level.getValue()) {
      StringBuilder log = new StringBuilder();
      log.append("[").append(tag).append("]: ");
      if (null == msg) {
        msg = "";
      }
      log.append(msg.trim());
    }
  }

  /**
   * <p>Formats a debug message with specific tag; the text is not written anywhere.</p>
   */
  public static void debug(String tag, String msg) {
    if (Level.DEBUG.getValue() >= level.getValue()) {
      StringBuilder log = new StringBuilder();
      log.append("[").append(tag).append("]: ");
      if (null == msg) {
        msg = "";
      }
      log.append(msg.trim());
    }
  }

  /**
   * <p>Formats a verbose message with specific tag; the text is not written anywhere.</p>
   */
  public static void verbose(String tag, String msg) {
    if (Level.VERBOSE.getValue() >= level.getValue()) {
      StringBuilder log = new StringBuilder();
      log.append("[").append(tag).append("]: ");
      if (null == msg) {
        msg = "";
      }
      log.append(msg.trim());
    }
  }
}

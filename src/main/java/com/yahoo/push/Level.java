/*
 * Log levels, each holding the matching android.util.Log priority that Log2 compares against.
 */
package com.yahoo.push;

import android.util.Log;

public enum Level {

  ERROR(Log.ERROR),
  WARN(Log.WARN),
  INFO(Log.INFO),
  DEBUG(Log.DEBUG),
  VERBOSE(Log.VERBOSE);

  private int value;

  Level(int value) {
    this.value = value;
  }

  public final int getValue() {
    return value;
  }
}

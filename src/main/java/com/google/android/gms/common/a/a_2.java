/*
 * Keeps a log tag and a message prefix, and at construction records the lowest Android log level,
 * from VERBOSE (2) to ASSERT (7), at which the tag is loggable. The public method formats a
 * message only when that level is DEBUG or lower, using the US locale and putting the prefix in
 * front.
 */
package com.google.android.gms.common.a;

import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.common.internal.GmsLogger;

import java.util.Locale;

public final class a_2 {
  private final String b;
  private final String a;
  private final int c;

  public a_2(String tag, String... dedupList) {
    this(tag, "");
  }

  public final void a(String fmt, @Nullable Object... args) {
    boolean enoughToLog = c <= 3;
    if (enoughToLog) {
      b(fmt, args);
    }

  }

  private a_2(String tag, String prefix) {
    this.b = prefix;
    this.a = tag;
    new GmsLogger(tag);
    // lowest level at which the tag is loggable
    int level;
    // The loop stops at the first loggable level. If the tag is loggable from INFO (4) up, c is 4
    // and a() skips formatting. If no level is loggable, c ends at 8.
    for (level = 2; level <= 7 && !Log.isLoggable(a, level); ++level) {
    }
    this.c = level;
  }

  private String b(String fmt, @Nullable Object... args) {
    String msg;
    // With no arguments the format string is used as is, so a literal % in it cannot make
    // String.format throw.
    if ((args == null) || (args.length <= 0)) {
      msg = fmt;
    } else {
      msg = String.format(Locale.US, fmt, args);
    }
    return b.concat(msg);
  }
}

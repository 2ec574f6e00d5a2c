/*
 * Forwards each uncaught exception to the reporter's registered handlers, then to whichever
 * default handler existed before the reporter installed this one.
 */
package com.flurry.android.impl.crash;

final class FlurryCrashReporter$DefaultUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
  final FlurryCrashReporter crashReporter;

  FlurryCrashReporter$DefaultUncaughtExceptionHandler(FlurryCrashReporter reporter) {
    crashReporter = reporter;
  }

  @Override
  public final void uncaughtException(Thread thread, Throwable ex) {
    crashReporter.callUncaughtExceptionHandlers(thread, ex);
    // Runs second, as callUncaughtExceptionHandlers' note requires.
    crashReporter.callDefaultUncaughtExceptionHandler(thread, ex);
  }
}

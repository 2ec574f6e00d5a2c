/*
 * Holds the ReportSink that writes reports, the config and the chained previous handler; report
 * writes a report at any severity, while uncaughtException always writes FATAL. getPendingReports
 * lists the sink's directory for CrashUploader.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Turns exceptions into reports. As the default uncaught-exception handler (CrashHandlerRegistry)
 * it writes a fatal report for a crash and then hands the crash to the handler that was there
 * before.
 */
final class CrashReporter implements Thread.UncaughtExceptionHandler {

    private final Application application;
    private final YCrashManagerConfig$FrozenConfig config;
    private final ReportSink sink;
    private Thread.UncaughtExceptionHandler previousHandler;

    CrashReporter(Application application, YCrashManagerConfig$FrozenConfig config, ReportSink sink) {
        this.application = application;
        this.config = config;
        this.sink = sink;
    }

    void setPreviousHandler(Thread.UncaughtExceptionHandler handler) {
        this.previousHandler = handler;
    }

    void report(Throwable throwable, YCrashSeverity severity) {
        sink.write(throwable, severity);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            sink.write(throwable, YCrashSeverity.FATAL);
        } finally {
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, throwable);
            }
        }
    }

    YCrashManagerConfig$FrozenConfig getConfig() {
        return config;
    }

    /**
     * The reports written and not yet uploaded, oldest first.
     */
    List<File> getPendingReports() {
        // listFiles gives null when the directory does not exist or cannot be read; the list is
        // then empty.
        File[] files = sink.getDirectory().listFiles();
        List<File> reports = new ArrayList<File>();
        if (files != null) {
            // Names start with the write time in milliseconds, so sorting by name orders reports
            // by age as long as those numbers have the same digit count.
            Arrays.sort(files);
            for (File f : files) {
                String name = f.getName();
                if (name.endsWith(ReportSink.CRASH_SUFFIX) || name.endsWith(ReportSink.EXCEPTION_SUFFIX)) {
                    reports.add(f);
                }
            }
        }
        return reports;
    }
}

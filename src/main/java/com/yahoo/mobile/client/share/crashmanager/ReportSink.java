/*
 * write builds one JSON object per report from the config, the installation id, the session start
 * time, the breadcrumbs, the stored metadata and optional device sections, then saves it under the
 * report directory. Only FATAL severity gets the crash suffix; every other severity becomes an
 * exception report. write is synchronized, so one sink never builds and saves two reports at the
 * same time.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;
import android.os.Build;
import android.util.DisplayMetrics;

import com.yahoo.mobile.client.common.util.YLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/**
 * Writes each report as a JSON file into the report directory, where CrashUploader picks it up.
 * Crash reports (fatal) and exception reports go to different upload URLs, so the file name says
 * which one it is.
 */
final class ReportSink {

    static final String REPORTS_DIR = "ycrashmanager";
    static final String CRASH_SUFFIX = ".crash.json";
    static final String EXCEPTION_SUFFIX = ".exception.json";

    private final Application application;
    private final YCrashManagerConfig$FrozenConfig config;
    private final BreadcrumbStore breadcrumbs;
    private final SessionStore sessions;

    ReportSink(Application application, YCrashManagerConfig$FrozenConfig config,
               BreadcrumbStore breadcrumbs, SessionStore sessions) {
        this.application = application;
        this.config = config;
        this.breadcrumbs = breadcrumbs;
        this.sessions = sessions;
    }

    File getDirectory() {
        // Reports live in a ycrashmanager folder under config.reportDir, the same directory
        // CrashReporter lists for uploads.
        return new File(config.reportDir, REPORTS_DIR);
    }

    /**
     * Writes the report; returns the file, or null when it could not be written.
     */
    synchronized File write(Throwable throwable, YCrashSeverity severity) {
        boolean fatal = severity == YCrashSeverity.FATAL;
        File dir = getDirectory();
        // When the folder is missing and cannot be made, nothing is written and null comes back.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            YLog.e("Cannot create report directory %s", dir);
            return null;
        }
        // The name is the time in milliseconds, a dash, and the absolute value of nanoTime modulo
        // 100000 (0 to 99999), then the suffix; the second number keeps reports written in the
        // same millisecond apart in most cases. Math.abs is needed because nanoTime can be
        // negative.
        File file = new File(dir, System.currentTimeMillis() + "-" + Math.abs(System.nanoTime() % 100000)
                + (fatal ? CRASH_SUFFIX : EXCEPTION_SUFFIX));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Building the JSON happens inside the try, so a JSONException also ends in the delete
            // and a null return.
            out.write(build(throwable, severity).toString().getBytes("UTF-8"));
            return file;
        } catch (IOException | JSONException e) {
            YLog.handleException(e, "in ReportSink.write");
            // The partly written file is deleted, so the uploader never picks up a broken report.
            file.delete();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // the report is already written
                }
            }
        }
    }

    private JSONObject build(Throwable throwable, YCrashSeverity severity) throws JSONException {
        JSONObject report = new JSONObject();
        report.put("appId", config.appId);
        report.put("sdkVersion", YCrashManager.SDK_VERSION_NUMBER);
        // The installation id is created and stored here if none exists yet.
        report.put("installationId", InstallationIdProvider.load(application));
        report.put("severity", severity.label);
        report.put("time", System.currentTimeMillis());
        report.put("sessionStart", sessions.getStartTime());
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        report.put("exception", throwable.toString());
        report.put("stackTrace", trace.toString());
        // getAll returns a new list, so breadcrumbs added while the report is built do not affect
        // it.
        report.put("breadcrumbs", new JSONArray(breadcrumbs.getAll()));
        MetadataStore metadata = sessions.getMetadata();
        // The username key is left out entirely when no name is stored.
        if (metadata.getUsername() != null) {
            report.put("username", metadata.getUsername());
        }
        JSONObject tags = new JSONObject();
        for (Map.Entry<String, String> tag : metadata.getTags().entrySet()) {
            tags.put(tag.getKey(), tag.getValue());
        }
        report.put("tags", tags);
        // The three flags each add one nested object; with all of them off, the report holds only
        // the fields above.
        if (config.includeEnvironmentDetails) {
            JSONObject env = new JSONObject();
            env.put("manufacturer", Build.MANUFACTURER);
            env.put("model", Build.MODEL);
            env.put("osVersion", Build.VERSION.RELEASE);
            env.put("sdkInt", Build.VERSION.SDK_INT);
            report.put("environment", env);
        }
        if (config.includeDisplayDetails) {
            DisplayMetrics dm = application.getResources().getDisplayMetrics();
            JSONObject display = new JSONObject();
            display.put("width", dm.widthPixels);
            display.put("height", dm.heightPixels);
            display.put("density", (double) dm.density);
            report.put("display", display);
        }
        if (config.includeProcessStatusDetails) {
            Runtime rt = Runtime.getRuntime();
            JSONObject process = new JSONObject();
            process.put("pid", android.os.Process.myPid());
            process.put("freeMemory", rt.freeMemory());
            process.put("totalMemory", rt.totalMemory());
            report.put("process", process);
        }
        return report;
    }
}

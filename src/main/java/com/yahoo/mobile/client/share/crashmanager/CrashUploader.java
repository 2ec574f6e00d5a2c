/*
 * A daemon thread that walks CrashReporter.getPendingReports once, choosing the URL by file suffix
 * and posting each file as the raw request body.
 */
package com.yahoo.mobile.client.share.crashmanager;

import com.yahoo.mobile.client.common.util.YLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads the pending reports on a background thread: crash reports to the crashes URL, the
 * others to the exceptions URL. A report is deleted once the server accepts it (2xx); the rest
 * stay for the next start.
 */
final class CrashUploader extends Thread {

    private final CrashReporter reporter;

    CrashUploader(CrashReporter reporter) {
        super("YCrashManagerUploader");
        this.reporter = reporter;
        // As a daemon, the thread does not keep the process alive while an upload is still going.
        setDaemon(true);
    }

    @Override
    public void run() {
        YCrashManagerConfig$FrozenConfig config = reporter.getConfig();
        for (File report : reporter.getPendingReports()) {
            URL url = report.getName().endsWith(ReportSink.CRASH_SUFFIX)
                    ? config.crashesURL() : config.exceptionsURL();
            // When the config has no URL for this kind of report, the report is skipped and stays
            // on disk.
            if (url == null) {
                continue;
            }
            try {
                // A non-2xx reply keeps the file and moves on to the next report.
                if (upload(url, report)) {
                    report.delete();
                }
            } catch (IOException e) {
                YLog.handleException(e, "in CrashUploader (%s)", report.getName());
                // the network is not there: try again on the next start
                return;
            }
        }
    }

    private static boolean upload(URL url, File report) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // Connecting and reading each time out after 15 seconds, throwing an IOException that
            // stops the run.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/json");
            // The file is streamed in 4 KB chunks; read returns -1 at the end, which stops the
            // loop.
            OutputStream out = connection.getOutputStream();
            InputStream in = new FileInputStream(report);
            try {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
                // Closing the output stream before getResponseCode completes the request body.
                out.close();
            }
            int status = connection.getResponseCode();
            return status >= 200 && status < 300;
        } finally {
            // disconnect runs even when writing the body or reading the status throws.
            connection.disconnect();
        }
    }
}

package com.yahoo.mobile.client.share.logging;

import android.content.Context;
import android.os.Environment;

import com.yahoo.mobile.client.share.storage.FileStorage;
import com.yahoo.mobile.client.share.util.FileHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Advanced debug helper for log and database snapshots.
 */
public class DebugHelperBase {

    /** Logging tag */
    protected static final String TAG = "DebugHelper";

    /**
     * Get the logcat output filtered via the supplied regular expression.
     *
     * @param filter the optional filter
     * @return the filtered log file output as a string
     */
    public static String getFilteredLogString(final Pattern filter) {
        Process process = null;
        BufferedReader bin = null;
        // The -d flag makes logcat dump the current buffer and exit, so the read loops below reach
        // end of stream instead of blocking.
        final String[] logcatCmd = { "logcat", "-d", "-v", "threadtime" };
        try {
            final StringBuilder log = new StringBuilder();
            process = Runtime.getRuntime().exec(logcatCmd);
            bin = new BufferedReader(
                new InputStreamReader(
                    process.getInputStream(),
                    Charset.defaultCharset()));

            // append a header with a date string
            final CharSequence debugHeader = "Log snapshot saved on " + new Date().toString() + "\n";
            log.append(debugHeader);
            log.append("--stdin--\n");

            String line = null;        // input line
            // With a null filter every line is kept; otherwise a line must match the whole
            // pattern, since matches() is used rather than find().
            while ((line = bin.readLine()) != null) {
                Matcher matcher = null;
                if (filter != null) {
                    matcher = filter.matcher(line);
                }
                if (matcher == null || matcher.matches()) {
                    log.append(line);
                    log.append("\n");
                }
            }
            // Stdout is fully drained before stderr is opened, so both sections come out in a
            // fixed order.
            bin.close();

            // append stderr
            bin = new BufferedReader(
                new InputStreamReader(
                    process.getErrorStream(),
                    Charset.defaultCharset()));
            log.append("--stderr--\n");
            while ((line = bin.readLine()) != null) {
                log.append(line);
                log.append("\n");
            }
            // The process is not destroyed or waited on here; only the reader is closed.
            return log.toString();
        } catch (IOException e) {
            if (Log.sLogLevel <= Log.ERROR) {
                Log.e(TAG, "Error getting filtered log string.", e);
            }
            // Any read failure discards everything gathered so far and yields an empty string,
            // never a partial log.
            return "";
        } finally {
            // Only the last reader assigned is closed here; on the normal path the stdout reader
            // was already closed above.
            if (bin != null) {
                try {
                    bin.close();
                } catch (IOException closeE) {
                }
            }
        }
    }

    /**
     * Get the logcat output.
     *
     * @return the log file output as a string
     */
    public static String getLogString() {
        return getFilteredLogString(null);
    }

    /**
     * Write the supplied database file to the given folder.
     *
     * @param pContext the context
     * @param pDBName the name of the database to write to file
     * @param pToPath the target folder in which to write the database
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(justification="Stream closure is handled bu writeStreamTo",
                                                      value="OBL_UNSATISFIED_OBLIGATION_EXCEPTION_EDGE")
    protected static void copyDatabase(final Context pContext, final String pDBName, final String pToPath) {
        // The copy keeps the database's own name inside the target folder.
        final String finalPath = pToPath + "/" + pDBName;

        // copy the db to the target folder
        final File databaseFile= pContext.getDatabasePath(pDBName);
        try {
            // The final argument asks writeStreamTo to close both streams. If the output stream
            // cannot be opened, the input stream already created is left for it to handle.
            FileHelper.writeStreamTo(new FileInputStream(databaseFile), new FileOutputStream(new File(finalPath)), true);
        } catch (FileNotFoundException e) {
            if (Log.sLogLevel <= Log.ERROR) {
                Log.e(TAG, "Error copying DB to debug path.", e);
            }
        } catch (IOException e) {
            if (Log.sLogLevel <= Log.ERROR) {
                Log.e(TAG, "Error copying DB to debug path.", e);
            }
        }
    }

    /**
     * Get the path used to store debug files.
     * Note this location may be world readable.
     *
     * @return the path to the debug directory, or the external storage path
     * if it is not created or creatable
     */
    public static String getDebugFilePath() {
        String path = null;
        // look in the application data folder
        final File debugPath = new File(new File(FileStorage.getYahooAppDataFolder(null), "Debug").toString());
        // The Debug folder is created on first use; if it is missing and cannot be created, the
        // method falls back to external storage.
        if (debugPath.exists() || debugPath.mkdirs()) {
            path = debugPath.toString();
        }

        if (path == null) {
            // use shared external storage as a fallback
            path = Environment.getExternalStorageDirectory().getPath();
        }

        return path;
    }

}

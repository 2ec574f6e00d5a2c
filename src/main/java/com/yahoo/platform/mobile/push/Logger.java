/*
 * Appends tagged, timestamped log lines to a text file when the static level allows, and writes
 * nothing until attach supplies a context. Each level method prefixes the calling thread's id and
 * a one-letter level marker. saveToFile then opens the stream lazily in append mode, in the app's
 * external files directory when storage is mounted or else in private internal storage, and
 * flushes every line. The stream and context are shared static state; restart deletes the file and
 * detaches, and a level of 65535 closes the stream.
 */
package com.yahoo.platform.mobile.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

// log to file for debug
public final class Logger {
	// 65535 turns logging off
	public static int logLevel = 65535;

	static {
		deleteLogFiles();
	}

	/**
	 * Levels compare against android.util.Log constants: a message passes when logLevel is at or
	 * below its level, so setting Log.INFO keeps info, warn and error lines and drops debug and
	 * verbose.
	 */
	public static void setLogLevel(int level) {
		logLevel = level;

		if (level == 65535) {
			closeStream();
		}
	}

	public static void logError(String tag, String msgContent) {
		if (logLevel <= Log.ERROR) {
			long threadId = Thread.currentThread().getId();
			msgContent = "[thread:" + threadId + "]" + msgContent;

			saveToFile("[E][" + tag + "] : " + msgContent);
		}
	}

	public static void logWarn(String tag, String msgContent) {
		if (logLevel <= Log.WARN) {
			long threadId = Thread.currentThread().getId();
			msgContent = "[thread:" + threadId + "]" + msgContent;

			saveToFile("[W][" + tag + "] : " + msgContent);
		}
	}

	public static void logInfo(String tag, String msgContent) {
		if (logLevel <= Log.INFO) {
			long threadId = Thread.currentThread().getId();
			msgContent = "[thread:" + threadId + "]" + msgContent;

			saveToFile("[I][" + tag + "] : " + msgContent);
		}
	}

	public static void logDebug(String tag, String msgContent) {
		if (logLevel <= Log.DEBUG) {
			long threadId = Thread.currentThread().getId();
			msgContent = "[thread:" + threadId + "]" + msgContent;

			saveToFile("[D][" + tag + "] : " + msgContent);
		}
	}

	public static void logVerbose(String tag, String msgContent) {
		if (logLevel <= Log.VERBOSE) {
			long threadId = Thread.currentThread().getId();
			msgContent = "[thread:" + threadId + "]" + msgContent;

			saveToFile("[V][" + tag + "] : " + msgContent);
		}
	}

	// android.util.Log-style names, each at the level it is named after
	public static void v(String tag, String msgContent) {
		logVerbose(tag, msgContent);
	}

	public static void d(String tag, String msgContent) {
		logDebug(tag, msgContent);
	}

	public static void i(String tag, String msgContent) {
		logInfo(tag, msgContent);
	}

	public static void w(String tag, String msgContent) {
		logWarn(tag, msgContent);
	}

	public static void e(String tag, String msgContent) {
		logError(tag, msgContent);
	}

	private static String tag = "YSNP_TAG";
	private static FileOutputStream logStream;
	private static Context appContext;

	public static void attach(Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * Deletes the log file using the given context, closes the stream, then clears the context, so
	 * nothing more is written until attach is called again.
	 */
	public static void restart(Context context) {
		appContext = context.getApplicationContext();
		deleteLogFiles();

		closeStream();
		appContext = null;
	}

    @SuppressLint("SimpleDateFormat")
	private static void saveToFile(final String msgLine) {
		if (appContext == null) {
			return;
		}

		try {
			// A null stream, at first use or after a write failure, is reopened here, so one
			// failed write does not stop later ones.
			if (logStream == null) {
				String sdcardStatus = Environment.getExternalStorageState();

				if (Environment.MEDIA_MOUNTED.equals(sdcardStatus)) {
					File sdCardPath = ContextCompat.getExternalFilesDirs(appContext, null)[0];
					File logFileSD = new File(sdCardPath, "snp_log.txt");
					logStream = new FileOutputStream(logFileSD, true);
				} else {
					logStream = appContext.openFileOutput("snp_log.txt", Context.MODE_APPEND|Context.MODE_PRIVATE);
				}
			}

			if (logStream != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss.SSS");
				logStream.write((sdf.format(new Date()) + " ").getBytes("UTF-8"));

				logStream.write((msgLine + "\r\n").getBytes("UTF-8"));
				logStream.flush();
			}
		} catch (Exception e) {
			// Closing drops the stream, so the next line retries the open.
			e.printStackTrace();
			closeStream();
		}
	}

	private static void closeStream() {
		try {
			// logStream is also nulled in finally, so even a failing flush or close leaves the
			// next write to open a fresh stream.
			if (logStream != null) {
				logStream.flush();
				logStream.close();
				logStream = null;
			}
		} catch (Exception e) {
		} finally {
			logStream = null;
		}
	}

	private static void deleteLogFiles() {
		String sdcardStatus = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(sdcardStatus) && appContext != null) {
			File sdCardPath = appContext.getExternalFilesDir(null);
			File logFileSD = new File(sdCardPath, "snp_log.txt");
			logFileSD.delete();
		} else {
			if (appContext != null) {
				appContext.deleteFile("snp_log.txt");
			}
		}
	}
}

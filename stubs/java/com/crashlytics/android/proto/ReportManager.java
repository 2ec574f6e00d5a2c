// Stand-in for the Crashlytics report controller (com.crashlytics.android.proto, served only from
// the Fabric repository). Reports are files in a directory on the device; nothing is uploaded.
package com.crashlytics.android.proto;

import framework.android.kit.core.services.settings.SettingsData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

final class ReportManager {

    static final String REPORT_SUFFIX = ".cls";
    static final String TEMP_SUFFIX = ".cls_temp";

    private final File directory;
    private volatile boolean busy;

    ReportManager(File directory) {
        this.directory = directory;
    }

    /** True while an uncaught exception is being written. */
    boolean isBusy() {
        return busy;
    }

    /** Closes the open session: writes it as one report file (temp file first, then renamed). */
    static void access$2300(ReportManager manager, SettingsData settings, boolean includeCurrent)
            throws IOException {
        manager.closeSession(settings, includeCurrent);
    }

    /** The report files the filter accepts. */
    static File[] access$2500(ReportManager manager, FilenameFilter filter) {
        File[] files = manager.directory.listFiles(filter);
        return files == null ? new File[0] : files;
    }

    /** Deletes the given files. */
    void process(File[] files) {
        for (File f : files) {
            f.delete();
        }
    }

    private synchronized void closeSession(SettingsData settings, boolean includeCurrent) throws IOException {
        busy = true;
        try {
            if (!directory.isDirectory() && !directory.mkdirs()) {
                throw new IOException("cannot create " + directory);
            }
            String name = "session-" + System.currentTimeMillis() + (includeCurrent ? "-current" : "");
            File temp = new File(directory, name + TEMP_SUFFIX);
            FileOutputStream out = new FileOutputStream(temp);
            try {
                CodedOutputStream coded = CodedOutputStream.newInstance(out);
                coded.writeBytes(1, ByteString.copyFrom(name.getBytes("UTF-8")));
                coded.flush();
            } finally {
                out.close();
            }
            if (!temp.renameTo(new File(directory, name + REPORT_SUFFIX))) {
                throw new IOException("cannot rename " + temp);
            }
        } finally {
            busy = false;
        }
    }
}

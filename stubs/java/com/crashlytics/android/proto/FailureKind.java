// Stand-in for the Crashlytics filter of report files left half written
// (com.crashlytics.android.proto, served only from the Fabric repository).
package com.crashlytics.android.proto;

import java.io.File;
import java.io.FilenameFilter;

final class FailureKind implements FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(ReportManager.TEMP_SUFFIX);
    }
}

/*
 * A Callable that returns Boolean.FALSE without doing anything when the manager reports it is
 * busy. Otherwise it calls ReportManager.access$2300 with the settings data and true, then returns
 * Boolean.TRUE.
 */
package com.crashlytics.android.proto;

import framework.android.kit.core.Diagnostics;

import java.io.IOException;
import java.util.concurrent.Callable;

final class ReportSaveTask implements Callable {
    private ReportManager manager;
    private framework.android.kit.core.services.settings.SettingsData report;

    ReportSaveTask(ReportManager manager, framework.android.kit.core.services.settings.SettingsData report) {
        this.manager = manager;
        this.report = report;
    }

    @Override
    public final Object call() throws IOException {
        if (manager.isBusy()) {
            Diagnostics.logger();
            return Boolean.FALSE;
        } else {
            Diagnostics.logger();
            ReportManager.access$2300(manager, report, true);
            Diagnostics.logger();
            return Boolean.TRUE;
        }
    }
}

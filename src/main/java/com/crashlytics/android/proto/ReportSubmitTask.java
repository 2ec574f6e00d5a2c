/*
 * A Runnable that gets a value from ReportManager.access$2500, called with a new FailureKind, and
 * passes it to manager.process.
 */
package com.crashlytics.android.proto;

final class ReportSubmitTask implements Runnable{
    private ReportManager manager;

    ReportSubmitTask(ReportManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.process(ReportManager.access$2500(manager, new FailureKind()));
    }
}

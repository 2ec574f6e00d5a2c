/*
 * Makes sure the upload manager is initialized, signals the optional callback, and then asks the
 * manager to start uploading any pending files.
 */
package com.yahoo.analytics.internal;

import com.yahoo.d.a.event.VoidCallback;

final class CompletionTask implements Runnable
{
    private FileUploadTelemetry manager;
    private VoidCallback callback;
    CompletionTask(FileUploadTelemetry m, VoidCallback cb)
    {
        this.manager = m;
        this.callback = cb;
    }
    @Override
    public final void run()
    {
        FileUploadTelemetry.initializeIfNeeded(manager);
        if (callback != null)
            callback.onComplete();

        manager.uploadPending();
    }
}

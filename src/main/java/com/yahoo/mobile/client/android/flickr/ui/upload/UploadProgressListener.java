package com.yahoo.mobile.client.android.flickr.ui.upload;

import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.UploadOperation;

import java.util.concurrent.ExecutorService;

/**
 * Told how far the transfer of one operation has got. The new percentage is handed to the
 * service's queue cache on the single progress thread, so the updates arrive in order.
 */
public final class UploadProgressListener {
    private final MultipleUploadService service;
    private final ExecutorService executor;
    private final UploadOperation operation;

    UploadProgressListener(MultipleUploadService service, ExecutorService executor, UploadOperation operation) {
        this.service = service;
        this.executor = executor;
        this.operation = operation;
    }

    /** @param percent 0 to 100 */
    public void onProgress(final int percent) {
        if (executor == null || executor.isShutdown()) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                MultipleUploadService.CacheData cacheData = service.cacheData;
                if (cacheData != null) {
                    cacheData.changePercent(operation, percent);
                }
            }
        });
    }
}

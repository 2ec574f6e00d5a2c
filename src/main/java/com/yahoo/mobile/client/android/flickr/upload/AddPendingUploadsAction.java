/*
 * Adds a list of uploads to the database in one call, passing isPartial through and false as the
 * second flag. If the list or the database is null, nothing is added, but the completion listener
 * still fires in that branch too, so a waiting caller is released either way.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import com.yahoo.mobile.client.android.flickr.camera.CompletionListener;

import java.util.ArrayList;

/**
 * Database operation that queues a batch of uploads, then fires the completion listener and
 * notifies listeners of newly added pending entries.
 */
final class AddPendingUploadsAction implements DatabaseOperation {
    private UploadServiceImpl owner;
    private ArrayList uploads;
    private CompletionListener completion;
    private boolean isPartial;

    AddPendingUploadsAction(UploadServiceImpl owner, ArrayList uploads,
            CompletionListener completion, boolean isPartial) {
        this.owner = owner;
        this.uploads = uploads;
        this.completion = completion;
        this.isPartial = isPartial;
    }

    @Override
    public final void onOpen(UploadDatabase database) {
        if (uploads != null && database != null) {
            ArrayList<PendingUploadResult> addResults = database.addPendingUploads(isPartial, false, uploads);
            for (PendingUploadResult result : addResults) {
                if (result.uploaded == null
                        && (!result.existing || result.pending == null)) {
                    if (result.pending != null) {
                        new StringBuilder("Added pending upload: ")
                                .append(result.pending.getFileUri());
                    }
                } else if (result.uploaded != null) {
                    new StringBuilder("Upload already exists: ")
                            .append(result.uploaded.getFileUri())
                            .append(result.uploaded.getTitle() == null ? ""
                                    : " - " + result.uploaded.getTitle());
                } else {
                    new StringBuilder("Pending upload already exists: ")
                            .append(result.pending.getFileUri());
                }
            }
            // Processing is scheduled and completion fires before any listener is told, the same
            // order as a single add.
            owner.scheduleProcessing(0);
            if (completion != null) {
                completion.onComplete();
            }
            // Counts are built once, after the whole batch is in, so every queued notice carries
            // the same totals. For example, if three uploads are added and one was already
            // pending, each listener gets two onUploadQueued calls with identical counts.
            UploadCounts counts = UploadServiceImpl.buildCounts(owner, database);
            for (PendingUploadResult result : addResults) {
                // As with a single add, only newly added entries reach listeners.
                if (!result.existing && result.pending != null) {
                    for (UploadListenerAdapter listener : owner.listeners) {
                        listener.onUploadQueued(result.pending, counts);
                    }
                }
            }
        } else if (completion != null) {
            completion.onComplete();
        }
    }
}

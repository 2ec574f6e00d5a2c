/*
 * Loads all stored upload queues on a background thread and attaches each queue's operations with
 * its succeeded, failed and total counts. Queues with no operations are skipped. Each kept queue
 * is put at the front, so the result is in the reverse of the read order.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.yahoo.mobile.client.android.flickr.task.api.NewUploadPhotoTask.ResultCode;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.UploadOperation;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.UploadOperationQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the stored upload queues with their operations, newest queue first, and counts the
 * uploaded and failed photos of each.
 */
final class QueueLoader extends AsyncTaskLoader<List<UploadOperationQueue>> {

    QueueLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // Each start forces a fresh read; no earlier result is delivered first.
        forceLoad();
    }

    @Override
    public List<UploadOperationQueue> loadInBackground() {
        List<UploadOperationQueue> result = new ArrayList<UploadOperationQueue>();
        List<UploadOperationQueue> queues = MultipleUploadDBHelper.readQueues(getContext());
        // A null read gives an empty list, not null.
        if (queues == null) {
            return result;
        }
        for (UploadOperationQueue queue : queues) {
            List<UploadOperation> operations = MultipleUploadDBHelper.readOperationOfOneQueue(getContext(), queue.queueId);
            if (operations == null || operations.isEmpty()) {
                continue;
            }
            for (UploadOperation operation : operations) {
                // INIT and NETWORK_NOT_AVAILABLE count as neither success nor failure; e.g.
                // SUCCEED, INIT and any other code add one each to succeed and fail and three
                // operations to the list.
                if (operation.resultCode == ResultCode.SUCCEED) {
                    queue.succeed += 1;
                } else if (operation.resultCode != ResultCode.INIT
                        && operation.resultCode != ResultCode.NETWORK_NOT_AVAILABLE) {
                    queue.fail += 1;
                }
                queue.operations.add(operation);
            }
            // total is the size of the whole operations list, including operations counted as
            // neither succeeded nor failed.
            queue.total = queue.operations.size();
            result.add(0, queue);
        }
        return result;
    }
}

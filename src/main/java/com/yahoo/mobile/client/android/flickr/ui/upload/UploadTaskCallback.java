/*
 * Bound to one operation and its progress listener; onUploadFinished runs once the transfer task
 * ends and writes the outcome into that shared operation object, stopping at the result code when
 * a cancel is pending.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.task.api.NewUploadPhotoTask.ResultCode;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.UploadOperation;
import com.yahoo.mobile.client.share.logging.Logger;

/**
 * Told by the upload task how the transfer of one operation ended. The result code goes into the
 * operation; on success the photo's server id is kept and stored, and the progress shows 100.
 */
public final class UploadTaskCallback {
    private final Context context;
    private final MultipleUploadService service;
    private final UploadOperation operation;
    private final UploadProgressListener listener;

    UploadTaskCallback(Context context, MultipleUploadService service, UploadOperation operation,
            UploadProgressListener listener) {
        this.context = context;
        this.service = service;
        this.operation = operation;
        this.listener = listener;
    }

    public void onUploadFinished(ResultCode resultCode, String photoSid) {
        Logger.debug("MultipleUploadService", "upload finished  resultCode:" + resultCode + " photoSid:" + photoSid);
        // The cancel flag is checked and the result code written under the operation's lock, so
        // code that sets cancelRequested under the same lock sees either the old code or CANCEL,
        // never a late success over its cancel.
        synchronized (operation) {
            // A cancel that came in meanwhile stays a cancel.
            if (operation.cancelRequested) {
                operation.resultCode = ResultCode.CANCEL;
                // Returning here also skips saving the photo id and the 100 percent.
                return;
            }
            operation.resultCode = resultCode;
        }
        if (resultCode == ResultCode.SUCCEED) {
            operation.photoSid = photoSid;
            try {
                // A numeric sid such as "12345" gives photoId 12345; any other text, null
                // included, gives -1, while photoSid still keeps the text.
                operation.photoId = Long.parseLong(photoSid);
            } catch (NumberFormatException e) {
                operation.photoId = -1L;
            }
            // The id is saved before the progress is raised to 100.
            MultipleUploadDBHelper.savePhotoIDForOperation(context, operation);
            listener.onProgress(100);
        }
    }
}

/*
 * Reports the outcome of a pending-upload lookup (the handler's case 6) with reply code 3. The
 * reply carries the replyId, the pending record and the uploaded record, either of which may be
 * null.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

final class PendingUploadedReplyCallback implements UploadedCallback {
    private int replyId;
    private Messenger replyTo;

    PendingUploadedReplyCallback(UploadServiceHandler uploadServiceHandler, int i, Messenger messenger) {
        this.replyId = i;
        this.replyTo = messenger;
    }

    @Override
    public final void onUploaded(PendingUpload pendingUpload, Uploaded uploaded) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("replyId", this.replyId);
            bundle.putParcelable("pendingUpload", pendingUpload);
            bundle.putParcelable("uploaded", uploaded);
            // Code 3 tells the client this Bundle holds both a pendingUpload and an uploaded
            // entry; send failures are silently ignored.
            Message obtain = Message.obtain(null, 3);
            obtain.setData(bundle);
            this.replyTo.send(obtain);
        } catch (Throwable th) {
        }
    }
}

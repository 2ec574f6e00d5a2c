/*
 * Forwards byte progress for one tracked pending upload (the handler's case 11) to the requester.
 * Each onProgress call sends its own reply with code 7.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

final class ProgressReplyCallback implements PendingUploadProgressCallback {
    private int replyId;
    private Messenger replyTo;

    ProgressReplyCallback(UploadServiceHandler uploadServiceHandler, int i, Messenger messenger) {
        this.replyId = i;
        this.replyTo = messenger;
    }

    @Override
    public final void onProgress(PendingUpload pendingUpload, long j, long j2) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("replyId", this.replyId);
            bundle.putParcelable("pendingUpload", pendingUpload);
            // j goes out as completedBytes and j2 as lengthBytes; for example, onProgress(p, 250,
            // 1000) delivers 250 and 1000 under those keys.
            bundle.putLong("completedBytes", j);
            bundle.putLong("lengthBytes", j2);
            Message obtain = Message.obtain(null, 7);
            obtain.setData(bundle);
            // A failed send drops only this update; later onProgress calls still try again.
            this.replyTo.send(obtain);
        } catch (Throwable th) {
        }
    }
}

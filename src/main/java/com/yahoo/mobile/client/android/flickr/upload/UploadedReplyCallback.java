/*
 * Answers findUploaded (the handler's case 3) with reply code 1. The reply carries the replyId and
 * the matching uploaded record, which may be null.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

final class UploadedReplyCallback implements UploadedOnlyCallback {
    private int replyId;
    private Messenger replyTo;

    UploadedReplyCallback(UploadServiceHandler uploadServiceHandler, int i, Messenger messenger) {
        this.replyId = i;
        this.replyTo = messenger;
    }

    @Override
    public final void onUploaded(Uploaded uploaded) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("replyId", this.replyId);
            bundle.putParcelable("uploaded", uploaded);
            Message obtain = Message.obtain(null, 1);
            obtain.setData(bundle);
            // If send throws, for instance because the client's Messenger is gone, the exception
            // is ignored and no reply arrives.
            this.replyTo.send(obtain);
        } catch (Throwable th) {
        }
    }
}

/*
 * Answers an existence check (the handler's case 5) with reply code 2. The reply holds the
 * replyId, the alreadyExists flag, and the pending and uploaded records.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

final class ExistsReplyCallback implements UploadResultCallback {
    private int replyId;
    private Messenger replyTo;

    ExistsReplyCallback(UploadServiceHandler uploadServiceHandler, int i, Messenger messenger) {
        this.replyId = i;
        this.replyTo = messenger;
    }

    @Override
    public final void onResult(boolean alreadyExists, PendingUpload pendingUpload, Uploaded uploaded) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("replyId", this.replyId);
            bundle.putBoolean("alreadyExists", alreadyExists);
            bundle.putParcelable("pendingUpload", pendingUpload);
            bundle.putParcelable("uploaded", uploaded);
            // Code 2 and these keys match AddedReplyCallback exactly, so a client distinguishes
            // the two replies only by the replyId it supplied.
            Message obtain = Message.obtain(null, 2);
            obtain.setData(bundle);
            this.replyTo.send(obtain);
        } catch (Throwable th) {
        }
    }
}

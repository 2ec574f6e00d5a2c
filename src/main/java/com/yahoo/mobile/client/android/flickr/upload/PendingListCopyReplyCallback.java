/*
 * Returns the copy of the pending-upload list requested by the handler's case 17. It sends reply
 * code 4 with the entries under pendingUploads and the caller's replyId.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.List;

final class PendingListCopyReplyCallback implements PendingUploadsListener<PendingUpload> {
    private int replyId;
    private Messenger replyTo;

    PendingListCopyReplyCallback(UploadServiceHandler uploadServiceHandler, int i, Messenger messenger) {
        this.replyId = i;
        this.replyTo = messenger;
    }

    @Override
    public final void onListResult(List<PendingUpload> list) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("replyId", this.replyId);
            // The list is copied into an ArrayList because putParcelableArrayList takes that type;
            // a null list throws here and the catch drops the reply.
            bundle.putParcelableArrayList("pendingUploads", new ArrayList(list));
            Message obtain = Message.obtain(null, 4);
            obtain.setData(bundle);
            this.replyTo.send(obtain);
        } catch (Throwable th) {
        }
    }
}

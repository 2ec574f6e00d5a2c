/*
 * Delivers a page of pending uploads, requested by the handler's case 7, as reply code 4. The
 * payload is keyed pendingUploads beside the replyId, the same shape PendingListCopyReplyCallback
 * sends.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.List;

final class PendingListReplyCallback implements PendingUploadsListener<PendingUpload> {
    private int replyId;
    private Messenger replyTo;

    PendingListReplyCallback(UploadServiceHandler uploadServiceHandler, int i, Messenger messenger) {
        this.replyId = i;
        this.replyTo = messenger;
    }

    @Override
    public final void onListResult(List<PendingUpload> list) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("replyId", this.replyId);
            // Wrapping in a new ArrayList satisfies putParcelableArrayList whatever List type the
            // caller passed; null input throws and is swallowed below.
            bundle.putParcelableArrayList("pendingUploads", new ArrayList(list));
            Message obtain = Message.obtain(null, 4);
            obtain.setData(bundle);
            this.replyTo.send(obtain);
        } catch (Throwable th) {
        }
    }
}

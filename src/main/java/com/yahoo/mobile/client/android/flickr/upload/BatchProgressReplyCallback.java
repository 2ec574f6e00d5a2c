/*
 * Sends progress for a batch of pending uploads back to the requester as reply code 21, answering
 * the handler's case 22. The list and both long arrays go into one Bundle beside the replyId.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;

final class BatchProgressReplyCallback implements UploadListCallback {
    private int replyId;
    private Messenger replyTo;

    BatchProgressReplyCallback(UploadServiceHandler uploadServiceHandler, int i, Messenger messenger) {
        this.replyId = i;
        this.replyTo = messenger;
    }

    @Override
    public final void onResult(ArrayList<PendingUpload> arrayList, long[] jArr, long[] jArr2) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("replyId", this.replyId);
            bundle.putParcelableArrayList("pendingUploads", arrayList);
            // The list and the two arrays are forwarded exactly as given; nothing here checks that
            // their lengths match.
            bundle.putLongArray("completedBytes", jArr);
            bundle.putLongArray("lengthBytes", jArr2);
            Message obtain = Message.obtain(null, 21);
            obtain.setData(bundle);
            // Any exception, including a null list or a dead Messenger, is caught and the reply is
            // dropped.
            this.replyTo.send(obtain);
        } catch (Throwable th) {
        }
    }
}

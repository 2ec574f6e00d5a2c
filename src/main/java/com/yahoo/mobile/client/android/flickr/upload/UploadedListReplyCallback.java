/*
 * Returns a page of uploaded records, requested by the handler's case 8, as reply code 5. The
 * entries sit under the uploads key beside the replyId.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.List;

final class UploadedListReplyCallback implements PendingUploadsListener<Uploaded> {
    private int replyId;
    private Messenger replyTo;

    UploadedListReplyCallback(UploadServiceHandler uploadServiceHandler, int i, Messenger messenger) {
        this.replyId = i;
        this.replyTo = messenger;
    }

    @Override
    public final void onListResult(List<Uploaded> list) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("replyId", this.replyId);
            // Copied into an ArrayList because putParcelableArrayList needs that type; a null list
            // throws and the reply is dropped by the catch.
            bundle.putParcelableArrayList("uploads", new ArrayList(list));
            Message obtain = Message.obtain(null, 5);
            obtain.setData(bundle);
            this.replyTo.send(obtain);
        } catch (Throwable th) {
        }
    }
}

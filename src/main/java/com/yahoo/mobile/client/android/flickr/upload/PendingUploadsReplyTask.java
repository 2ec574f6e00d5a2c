/*
 * Sends request code 23 to the upload service, carrying a list of pending uploads and an
 * allowReupload flag, and ties the answer to cameraListener. run registers the listener with
 * client first, so the key it returns can travel in the Bundle as replyId. The reply handler later
 * looks the listener up by that key.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;

import com.yahoo.mobile.client.android.flickr.camera.CompletionListener;

import java.util.ArrayList;

final class PendingUploadsReplyTask implements Runnable {
    
    private UploadServiceClient client;
    private CompletionListener cameraListener;
    private boolean allowReupload;
    private ArrayList pendingUploads;

    PendingUploadsReplyTask (UploadServiceClient client, CompletionListener cameraListener, boolean allowReupload, ArrayList pendingUploads) {
        this.client = client;
        this.cameraListener = cameraListener;
        this.allowReupload = allowReupload;
        this.pendingUploads = pendingUploads;
    }

    @Override
    public final void run() {
        // Must come before sendMessage, because the key has to be in the Bundle and the listener
        // stored before any reply can be matched.
        int key = client.registerReply(this.cameraListener);

        Bundle data = new Bundle();
        data.putString("userId", this.client.userId);
        data.putInt("replyId", key);
        data.putBoolean("allowReupload", this.allowReupload);
        data.putParcelableArrayList("addPendingUploads", this.pendingUploads);

        Message message = Message.obtain(null, 23);
        message.setData(data);

        this.client.sendMessage(message);
    }
    
}

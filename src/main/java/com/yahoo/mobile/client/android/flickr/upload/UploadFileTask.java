/*
 * Sends one upload request for a local file to the upload service, carrying its identity,
 * metadata, visibility settings and times, and routes the service's answer to an
 * UploadResultCallback. UploadServiceClient.upload captures all of its arguments in this task and
 * posts it to the handler thread. run reserves a reply id in the shared pendingReplies map and
 * copies every field into a Bundle under its own key. It then either sends the message or queues
 * it in pendingMessages until ConnectedTask drains the queue after a bind.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadMedia;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadSafety;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadSearchVisibility;

final class UploadFileTask implements Runnable
{
    private UploadServiceClient owner;
    private UploadResultCallback callback;
    /**
     * Filled from the constructor's externalPhoto argument and sent as "allowReupload".
     */
    private boolean allowReupload;
    private Uri localId;
    private Uri fileAlias;
    private long lastModifiedNs;
    private String filename;
    private String title;
    private String tags;
    private Flickr.UploadSafety safety;
    private Flickr.UploadMedia media;
    private Flickr.UploadSearchVisibility searchVisibility;
    private int permissions;
    /**
     * Filled from the constructor's hidden argument and sent as "isAuto".
     */
    private boolean isAuto;
    private String mimeType;
    /**
     * postedTime and takenTime are ints and go into the Bundle unchanged.
     */
    private int postedTime;
    private int takenTime;

    UploadFileTask(final UploadServiceClient uploadServiceClient,
            final UploadResultCallback uploadResultCallback, final boolean externalPhoto,
            final Uri localId, final Uri fileAlias, final long lastModifiedNs,
            final String filename, final String title, final String tags, final Flickr.UploadSafety safety,
            final Flickr.UploadMedia uploadMedia, final Flickr.UploadSearchVisibility uploadSearchVisibility,
            final int permissions, final boolean hidden,
            final String uploadMimeType, final int postedTime, final int takenTime)
    {
        this.owner = uploadServiceClient;
        this.callback = uploadResultCallback;
        this.allowReupload = externalPhoto;
        this.localId = localId;
        this.fileAlias = fileAlias;
        this.lastModifiedNs = lastModifiedNs;
        this.filename = filename;
        this.title = title;
        this.tags = tags;
        this.safety = safety;
        this.media = uploadMedia;
        this.searchVisibility = uploadSearchVisibility;
        this.permissions = permissions;
        this.isAuto = hidden;
        this.mimeType = uploadMimeType;
        this.postedTime = postedTime;
        this.takenTime = takenTime;
    }

    @Override
    public final void run()
    {
        ++owner.nextReplyId; // reply ids are never zero
        // Skipping ids still in pendingReplies keeps two outstanding requests from sharing an id,
        // even after the counter wraps.
        while ((owner.nextReplyId == 0) || (owner.pendingReplies.get(owner.nextReplyId) != null))
        {
            ++owner.nextReplyId; // skip ids still waiting for a reply
        }

        // The reserved id goes into the Bundle as "replyId", which is how the answer is matched
        // back to this callback.
        owner.pendingReplies.put(owner.nextReplyId, callback);
        final int replyId = owner.nextReplyId;

        final Bundle serviceConfig = new Bundle();
        serviceConfig.putString("userId", owner.userId);
        serviceConfig.putInt("replyId", replyId);
        serviceConfig.putBoolean("allowReupload", allowReupload);
        serviceConfig.putParcelable("localId", localId);

        serviceConfig.putParcelable("fileAlias", fileAlias);
        serviceConfig.putLong("lastModifiedNs", lastModifiedNs);
        serviceConfig.putString("filename", filename);
        serviceConfig.putString("title", title);
        serviceConfig.putString("tags", tags);
        // The three Flickr enum values go in through putSerializable rather than as parcelables.
        serviceConfig.putSerializable("safety", safety);
        serviceConfig.putSerializable("media", media);
        serviceConfig.putSerializable("searchVisibility", searchVisibility);
        serviceConfig.putInt("permissions", permissions);
        serviceConfig.putBoolean("isAuto", isAuto);
        serviceConfig.putString("mimeType", mimeType);
        serviceConfig.putInt("postedTime", postedTime);
        serviceConfig.putInt("takenTime", takenTime);
        final Message uploadFile = Message.obtain(null, 4); // uploadFile
        uploadFile.setData(serviceConfig);
        uploadFile.replyTo = owner.replyMessenger;

        // A queued upload keeps its reserved reply id, so the answer reaches the same callback
        // after a later connection sends the message.
        if (owner.state != UploadMode.SECOND)
        {
            owner.pendingMessages.add(uploadFile);
            owner.connect();
        }
        else
        {
            try
            {
                new StringBuilder("Sending message: ").append(uploadFile.what);
                owner.serviceMessenger.send(uploadFile);
            }
            catch (final Throwable e)
            {
                owner.pendingMessages.add(uploadFile);
                owner.disconnect(); // move us to mode::Third, schedule new attempt for some future time
            }
        }
    }
}

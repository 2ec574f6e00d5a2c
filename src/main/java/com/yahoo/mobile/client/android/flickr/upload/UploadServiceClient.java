package com.yahoo.mobile.client.android.flickr.upload;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;
import android.util.SparseArray;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.camera.CompletionListener;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadMedia;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadSafety;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadSearchVisibility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Client side of a messenger link to the upload service. Every public call only posts a task to
 * the handler thread, so all fields below are read and written on that one thread and need no
 * locking.
 */
public final class UploadServiceClient implements UploadService
{
    /**
     * Non-null only between connect() and disconnect(); disconnect() unbinds it.
     */
    private ServiceConnection serviceConnection;
    /**
     * Set only once the binding reports connected; messages are sent through it only while state
     * is UploadMode.SECOND.
     */
    Messenger serviceMessenger;
    /**
     * Bumped on every connect() and disconnect(), so callbacks from an older binding can see they
     * are stale and do nothing.
     */
    int connectionId;

    final Context context;
    final String userId;
    private final Class factoryClass;
    private final Class serviceClass;

    final Handler handler;

    /**
     * Messages built while not connected, or whose send failed; flushed in order once a binding
     * connects.
     */
    final List<Message> pendingMessages;
    final Set<UploadListenerAdapter> registeredListeners;

    /**
     * Maps a reply id to the callback waiting for it; an entry stays until takePendingReply
     * removes it.
     */
    final SparseArray<Object> pendingReplies;
    /**
     * Last id handed out; tasks pre-increment it and skip zero and ids still in use, so the first
     * id sent is 2.
     */
    int nextReplyId;

    /**
     * UploadMode.THIRD means idle, FIRST means binding in progress, SECOND means connected.
     */
    UploadMode state;
    /**
     * Sent as replyTo on every message so replies come back to the handler thread.
     */
    final Messenger replyMessenger;

    /**
     * @param userId - identifier of the user sent with every message to the service
     * @param handlerThread - thread whose looper runs the reply handler and all queued tasks
     * @param uploaderFactoryClass - class whose name is passed to the service as "uploaderFactoryClass"
     * @param uploadServiceClass - service class to start and bind to
     */
    public UploadServiceClient(final Context context, final String userId, final HandlerThread handlerThread,
            final Class uploaderFactoryClass, final Class uploadServiceClass)
    {
        this.context = context;
        this.userId = userId;
        this.factoryClass = uploaderFactoryClass;
        this.serviceClass = uploadServiceClass;

        pendingMessages = new LinkedList<Message>();
        registeredListeners = new HashSet<UploadListenerAdapter>();
        pendingReplies = new SparseArray<Object>();
        nextReplyId = 1; // reply ids are never zero
        // Starts idle; the first task that needs the service calls connect().
        state = UploadMode.THIRD;

        // Replies and tasks share one looper, so reply handling and the task queue never run at
        // once.
        handler = new UploadReplyHandler(this, handlerThread.getLooper());
        replyMessenger = new Messenger(handler);
    }

    /**
     * Starts and binds the service unless a bind is already under way or done. Must run on the
     * handler thread.
     */
    final void connect()
    {
        // A second call while binding or connected would create a second binding.
        if (state == UploadMode.FIRST || state == UploadMode.SECOND)
        {
            return;
        }

        state = UploadMode.FIRST;
        // Every binding gets its own generation number; callbacks compare against it to ignore an
        // older binding.
        this.connectionId += 1; // start a new connection instance
        final int generation = this.connectionId;
        this.serviceConnection = new ServiceBinding(this, generation);

        // start the upload service, then bind to it
        final Intent intent = new Intent(this.context, this.serviceClass);
        intent.putExtra("uploaderFactoryClass", this.factoryClass.getName());
        FlickrApplication.isDebugBuild();
        new StringBuilder("Starting and binding to service for: ").append(this.userId);
        // Starting before binding keeps the service running after the client unbinds.
        this.context.startService(intent);

        // On a false return no connection callback will come, so disconnect() resets state and
        // schedules a retry if messages wait.
        if (this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_NOT_FOREGROUND) == false)
        {
            new StringBuilder("Failed to bind to service for: ").append(this.userId);
            this.disconnect();
        }
    }

    /**
     * Drops the binding and returns to idle; queued messages are kept and retried five seconds
     * later.
     */
    final void disconnect()
    {
        if (this.serviceConnection != null)
        {
            // Unbinding may throw if the binding was never completed; the error is ignored so
            // state is always reset.
            try { this.context.unbindService(this.serviceConnection); } catch (Throwable t) { /* ignore */ }
        }
        serviceConnection = null;
        serviceMessenger = null;
        state = UploadMode.THIRD;

        // invalidate callbacks of the old connection, retry later while messages are pending
        this.connectionId += 1;
        // With nothing queued, no retry is scheduled; the next task will call connect() itself.
        if (this.pendingMessages.size() > 0)
        {
            // Each disconnect with pending messages schedules one retry; connect() returns early
            // if a bind is already under way.
            handler.postDelayed(new ReconnectTask(this), 5000L);
        }
    }

    /**
     * Maps the callback to a new reply id and returns it; ids are never zero and never one that
     * is still waiting for a reply. Must run on the handler thread.
     */
    final int registerReply(final Object callback)
    {
        ++nextReplyId;
        while ((nextReplyId == 0) || (pendingReplies.get(nextReplyId) != null))
        {
            ++nextReplyId;
        }
        pendingReplies.put(nextReplyId, callback);
        return nextReplyId;
    }

    /**
     * Sends the message to the service with the reply messenger set; while not connected, or when
     * the send fails, it is queued and resent once a binding connects. Must run on the handler
     * thread.
     */
    final void sendMessage(final Message message)
    {
        message.replyTo = replyMessenger;
        if (state != UploadMode.SECOND)
        {
            pendingMessages.add(message);
            connect();
        }
        else
        {
            try
            {
                new StringBuilder("Sending message: ").append(message.what);
                serviceMessenger.send(message);
            }
            catch (final Throwable e)
            {
                pendingMessages.add(message);
                disconnect();
            }
        }
    }

    /**
     * Removes and returns the callback waiting for the given reply id.
     */
    final Object takePendingReply(final int replyId)
    {
        // get and remove together free the id, so later tasks may reuse it.
        final Object reply = pendingReplies.get(replyId);
        pendingReplies.remove(replyId);
        return reply;
    }

    /**
     * Registers a listener on the handler thread; registering the same listener twice has no further effect.
     */
    @Override
    public final void addListener(final UploadListenerAdapter listener, final UploadStatusListener status)
    {
        // Posted rather than done directly so the listener set is touched only on the handler
        // thread.
        handler.post(new ServiceClientAddListenerTask(this, listener, null));
    }

    /**
     * if never added, no error.
     */
    @Override
    public final void removeListener(final UploadListenerAdapter listener)
    {
        handler.post(new ServiceClientRemoveListenerTask(this, listener));
    }

    /**
     * The reply id ties the service's answer to this callback.
     */
    @Override
    public final void findUploaded(final Uri localId, final Uri fileAlias, final long lastModifiedNs, final UploadedOnlyCallback callback)
    {
        handler.post(new AddFileTask(this, callback, localId, fileAlias, lastModifiedNs));
    }

    /**
     * The hidden flag travels as "isAuto" and externalPhoto as "allowReupload".
     */
    @Override
    public final void upload(final boolean externalPhoto, final Uri localId, final Uri fileAlias, final long lastModifiedNs,
            final String filename, final String title, final String tags, final Flickr.UploadSafety safety, final Flickr.UploadMedia uploadMedia,
            final Flickr.UploadSearchVisibility uploadSearchVisibility, final int permissions, final int takenTime, final boolean hidden,
            final String uploadMimeType, final int postedTime, final UploadResultCallback uploadResultCallback)
    {
        handler.post(new UploadFileTask(this, uploadResultCallback, externalPhoto, localId, fileAlias, lastModifiedNs, filename,
                title, tags, safety, uploadMedia, uploadSearchVisibility, permissions, hidden, uploadMimeType,
                postedTime, takenTime));
    }

    @Override
    public final void addPendingUploads(final boolean externalPhoto, final ArrayList<AddPendingUpload> removeInThisThread,
            final CompletionListener addPendingUploadsReply)
    {
        handler.post(new PendingUploadsReplyTask(this, addPendingUploadsReply, externalPhoto, removeInThisThread));
    }

    @Override
    public final void checkExists(final Uri localId, final Uri fileAlias, final long lastModifiedNs, final String filename, final int postedTime,
            final UploadResultCallback uploadResultReply)
    {
        handler.post(new UploadQueuedReplyTask(this, uploadResultReply, localId, fileAlias, lastModifiedNs, filename, postedTime));
    }

    @Override
    public final void findPendingUploaded(final Uri localId, final Uri fileAlias, final long lastModifiedNs, final UploadedCallback mediaIdentifiedReply)
    {
        handler.post(new FileIdentifiedReplyTask(this, mediaIdentifiedReply, localId, fileAlias, lastModifiedNs));
    }

    /**
     * Asks the service for up to {@code limit} pending uploads next to {@code prior}; the reply goes to
     * {@code replyHandler}.
     */
    @Override
    public final void getPendingUploads(final boolean externalPhoto, final PendingUpload prior, final int limit, final boolean scrollBackwards,
            final PendingUploadsListener replyHandler)
    {
        handler.post(new PendingUploadsQueryTask(this, replyHandler, externalPhoto, prior, limit, scrollBackwards));
    }

    /**
     * Asks the service for up to {@code limit} finished uploads next to {@code prior}; the reply goes to
     * {@code replyHandler}.
     */
    @Override
    public final void getUploads(final Uploaded prior, final int limit, final boolean scrollBackwards,
            final PendingUploadsListener replyHandler)
    {
        handler.post(new UploadHistoryQueryTask(this, replyHandler, prior, limit, scrollBackwards));
    }

    @Override
    public final void setAutoUploads(final boolean externalPhoto, final BooleanCallback setAutoUploadsReply)
    {
        handler.post(new AutoUploadsSetTask(this, setAutoUploadsReply, externalPhoto));
    }

    @Override
    public final void removePendingUpload(final PendingUpload pendingUpload)
    {
        handler.post(new DeletePendingUploadTask(this, pendingUpload));
    }

    @Override
    public final void trackProgress(final PendingUpload pendingUpload, final PendingUploadProgressCallback updatePendingReply)
    {
        handler.post(new UpdatePendingUploadTask(this, updatePendingReply, pendingUpload));
    }

    @Override
    public final void getPendingUploadsProgress(final ArrayList<PendingUpload> uploads, final UploadListCallback updatePendingReply)
    {
        handler.post(new UpdatePendingUploadsTask(this, updatePendingReply, uploads));
    }

    @Override
    public final void pause()
    {
        handler.post(new AbortUploadsTask(this));
    }

    @Override
    public final void flushTowardsNewest(final CompletionListener cameraUploadsQueryReply)
    {
        handler.post(new CameraQueryTask(this, cameraUploadsQueryReply));
    }

    @Override
    public final void clearAll(final CompletionListener clearUploadDbReply, final boolean includeExternalPhotos)
    {
        handler.post(new ClearUploadDbTask(this, clearUploadDbReply, includeExternalPhotos));
    }

    @Override
    public final void setCredentials(final String token, final String secret)
    {
        handler.post(new CredentialsSetTask(this, token, secret));
    }

    @Override
    public final void resume()
    {
        handler.post(new ResetUploaderTask(this));
    }

    @Override
    public final void setUseCellular(final boolean use)
    {
        handler.post(new CellularSetTask(this, use));
    }

    @Override
    public final void setUseWifiLock(final boolean use)
    {
        handler.post(new WifiLockSetTask(this, use));
    }

    @Override
    public final void setAutoUploader(
            final boolean useAutoUploader,
            final boolean backfill,
            final boolean abortPending,
            final boolean resetTracking)
    {
        handler.post(new UploaderConfigureTask(this, useAutoUploader, backfill, abortPending, resetTracking));
    }

    @Override
    public final void getPendingUploadsCopy(final PendingUploadsListener queryStateReply)
    {
        handler.post(new UploadStateQueryTask(this, queryStateReply));
    }

}

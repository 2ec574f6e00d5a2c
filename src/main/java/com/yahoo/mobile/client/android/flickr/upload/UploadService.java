package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;

import com.crashlytics.android.proto.bt;
import com.yahoo.mobile.client.android.flickr.camera.CompletionListener;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadMedia;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadSafety;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadSearchVisibility;

import java.util.ArrayList;

/**
 * Upload entry points and queue controls; results arrive through the callback interfaces that are
 * passed in.
 */
public interface UploadService {
    void upload(final Uri uri, final Uri preparedImage, final long uploadId, final UploadedCallback callback);

    void upload(final Uri uri, final Uri preparedImage, final long uploadId, final UploadedOnlyCallback callback);

    void upload(final Uri uri, final Uri preparedImage, final long uploadId, final String type,
            final int lastSyncedDirectoryModified, final UploadResultCallback callback);

    void addCompletionListener(final CompletionListener completionListener);

    void addCompletionListener(final CompletionListener completionListener, boolean autouploadSupertype);

    void addPendingUploads(final boolean autoUploadSupertype, final ArrayList<AddPendingUpload> uriList,
            final CompletionListener completionListener);

    void remove(final PendingUpload upload);

    void setProgressCallback(final PendingUpload upload, final ProgressCallback2 callback);

    /**
     * retry asks for the upload to be queued again; privacyFlags apply to the updated record.
     */
    void update(final Uploaded uploaded, final int privacyFlags, final boolean retry,
            final PendingUploadsListener completionListener);

    void addListener(final UploadListenerAdapter listener);

    void addListener(final UploadListenerAdapter listener, final bt privacyControls);

    void getPendingUploads(final PendingUploadsListener listener);

    void setAccount(final String nsid, final String token);

    void queryUploads(final ArrayList<PendingUpload> pending, final UploadListCallback callback);

    void setAutoUpload(final boolean autoUpload);

    void setEnabled(final boolean enabled, final BooleanCallback callback);

    /**
     * Updates the network and background state that decides whether uploads may run.
     */
    void setNetworkState(final boolean enabled, final boolean useMobile, final boolean inBackground,
            final boolean creatingUploadRecord);

    void stop();

    void updatePending(final boolean enabled, final PendingUpload pendingUpload, final int privacyFlags,
            final boolean retry, final PendingUploadsListener listener);

    void setPaused(final boolean paused);

    void start();

    /**
     * saveRecord decides whether an upload record is kept; the other fields become the upload
     * metadata.
     */
    void uploadFile(final boolean saveRecord, final Uri uri, final Uri preparedImage, final long uploadId,
            final String title, final String description, final String tags, final UploadSafety safety,
            final UploadMedia media, final UploadSearchVisibility searchVisibility,
            final int width, final int priority, final boolean geotagged, final String type,
            final int lastSyncedDirectoryModified, final UploadResultCallback callback);
}

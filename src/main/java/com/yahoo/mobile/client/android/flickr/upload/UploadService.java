/*
 * Interface for the upload queue. It finds uploaded records for a media Uri; adds, removes and
 * lists pending uploads; tracks progress; and controls auto upload, cellular use and the Wi-Fi
 * lock. Every method returns void, so results come back through the callback and listener
 * interfaces of this package.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.camera.CompletionListener;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadMedia;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadSafety;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadSearchVisibility;

import java.util.ArrayList;

public interface UploadService {
    /**
     * The Uri, prepared image Uri and lastModifiedNs together identify the item, and the same
     * triple appears in findUploaded, checkExists and upload.
     */
    void findPendingUploaded(final Uri uri, final Uri preparedImage, final long lastModifiedNs, final UploadedCallback callback);

    void findUploaded(final Uri uri, final Uri preparedImage, final long lastModifiedNs, final UploadedOnlyCallback callback);

    void checkExists(final Uri uri, final Uri preparedImage, final long lastModifiedNs, final String type,
            final int lastSyncedDirectoryModified, final UploadResultCallback callback);

    void flushTowardsNewest(final CompletionListener completionListener);

    void clearAll(final CompletionListener completionListener, boolean autouploadSupertype);

    void addPendingUploads(final boolean autoUploadSupertype, final ArrayList<AddPendingUpload> uriList,
            final CompletionListener completionListener);

    void removePendingUpload(final PendingUpload upload);

    /**
     * Progress for a single pending upload arrives through PendingUploadProgressCallback.
     */
    void trackProgress(final PendingUpload upload, final PendingUploadProgressCallback callback);

    /**
     * Lists up to count finished uploads next to uploaded; towardsNewest picks the direction.
     */
    void getUploads(final Uploaded uploaded, final int count, final boolean towardsNewest,
            final PendingUploadsListener completionListener);

    void removeListener(final UploadListenerAdapter listener);

    /**
     * addListener also takes an UploadStatusListener, while removeListener needs only the adapter.
     */
    void addListener(final UploadListenerAdapter listener, final UploadStatusListener status);

    void getPendingUploadsCopy(final PendingUploadsListener listener);

    void setCredentials(final String token, final String secret);

    /**
     * Progress for the given pending list comes back through UploadListCallback as two arrays of
     * byte counts.
     */
    void getPendingUploadsProgress(final ArrayList<PendingUpload> pending, final UploadListCallback callback);

    void setUseCellular(final boolean useCellular);

    /**
     * Whether the change succeeded is reported through BooleanCallback.
     */
    void setAutoUploads(final boolean enabled, final BooleanCallback callback);

    /**
     * Turns the auto uploader (media scanning) on or off, with backfill of older media; when off,
     * abortPending drops the waiting auto uploads and resetTracking forgets the scanned folders.
     */
    void setAutoUploader(final boolean useAutoUploader, final boolean backfill, final boolean abortPending,
            final boolean resetTracking);

    void pause();

    /**
     * Lists up to count pending uploads next to pendingUpload, with isAuto choosing the auto or
     * manual queue and towardsNewest the direction.
     */
    void getPendingUploads(final boolean isAuto, final PendingUpload pendingUpload, final int count,
            final boolean towardsNewest, final PendingUploadsListener listener);

    void setUseWifiLock(final boolean useWifiLock);

    void resume();

    /**
     * Takes the same lookup triple as checkExists, plus title, description, tags, safety, media
     * and visibility settings, width, priority and geotag flag; the outcome arrives through
     * UploadResultCallback.
     */
    void upload(final boolean saveRecord, final Uri uri, final Uri preparedImage, final long lastModifiedNs,
            final String title, final String description, final String tags, final UploadSafety safety,
            final UploadMedia media, final UploadSearchVisibility searchVisibility,
            final int width, final int priority, final boolean geotagged, final String type,
            final int lastSyncedDirectoryModified, final UploadResultCallback callback);
}

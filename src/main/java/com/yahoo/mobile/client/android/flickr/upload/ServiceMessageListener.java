/*
 * Turns each upload listener callback into an android.os.Message for one delegate client and
 * passes it to UploaderService.postDelegateMessage. Each callback uses its own what code, and
 * arguments travel in a Bundle under string keys, so a receiver must use the same codes and keys.
 * Callbacks that carry queue state add the eight UploadCounts fields; those without arguments send
 * a message with only the code.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;

final class ServiceMessageListener extends UploadListenerAdapter {
    private UploaderService service;
    /**
     * The single delegate that every message from this listener is addressed to.
     */
    private DelegateClient client;

    ServiceMessageListener(UploaderService service, DelegateClient client) {
        this.service = service;
        this.client = client;
    }

    @Override
    public final void onDone() {
        // Message.obtain with a null handler sets only the what code and no target, since delivery
        // goes through postDelegateMessage.
        Message message = Message.obtain(null, 22);
        UploaderService.postDelegateMessage(service, client, message);
    }

    @Override
    public final void onUploadStarted(PendingUpload upload, UploadCounts counts) {
        Message message;
        Bundle bundle = new Bundle();
        // putParcelable needs a Parcelable, which is how the upload crosses to the client through
        // the Messenger.
        bundle.putParcelable("pendingUpload", upload);
        // The keys do not echo the field names. pendingPhotos goes under pendingManualCountPhotos,
        // the Matching fields go under the Auto keys, and the other fields go under the active
        // keys. For example, pendingPhotos 3 and otherMatchingVideos 1 arrive as
        // pendingManualCountPhotos=3 and activeAutoCountVideos=1.
        bundle.putInt("pendingManualCountPhotos", counts.pendingPhotos);
        bundle.putInt("pendingAutoCountPhotos", counts.pendingMatchingPhotos);
        bundle.putInt("pendingManualCountVideos", counts.pendingVideos);
        bundle.putInt("pendingAutoCountVideos", counts.pendingMatchingVideos);
        bundle.putInt("activeManualCountPhotos", counts.otherPhotos);
        bundle.putInt("activeAutoCountPhotos", counts.otherMatchingPhotos);
        bundle.putInt("activeManualCountVideos", counts.otherVideos);
        bundle.putInt("activeAutoCountVideos", counts.otherMatchingVideos);
        message = Message.obtain(null, 10);
        // setData attaches the filled bundle to the message before it is handed off.
        message.setData(bundle);
        UploaderService.postDelegateMessage(service, client, message);
    }

    @Override
    public final void onUploadComplete(PendingUpload upload, Uploaded uploaded, UploadResult resultType,
            long completedBytes, long lengthBytes, UploadCounts counts) {
        Message message;
        Bundle bundle = new Bundle();
        bundle.putParcelable("pendingUpload", upload);
        bundle.putParcelable("uploaded", uploaded);
        // putSerializable takes a Serializable, so UploadResult must be Serializable for this line
        // to compile.
        bundle.putSerializable("resultType", resultType);
        // Byte progress travels as two longs beside the counts. A client can derive a fraction
        // from them, for example 512 of 2048 gives a quarter.
        bundle.putLong("completedBytes", completedBytes);
        bundle.putLong("lengthBytes", lengthBytes);
        bundle.putInt("pendingManualCountPhotos", counts.pendingPhotos);
        bundle.putInt("pendingAutoCountPhotos", counts.pendingMatchingPhotos);
        bundle.putInt("pendingManualCountVideos", counts.pendingVideos);
        bundle.putInt("pendingAutoCountVideos", counts.pendingMatchingVideos);
        bundle.putInt("activeManualCountPhotos", counts.otherPhotos);
        bundle.putInt("activeAutoCountPhotos", counts.otherMatchingPhotos);
        bundle.putInt("activeManualCountVideos", counts.otherVideos);
        bundle.putInt("activeAutoCountVideos", counts.otherMatchingVideos);
        message = Message.obtain(null, 11);
        message.setData(bundle);
        UploaderService.postDelegateMessage(service, client, message);
    }

    @Override
    public final void onUploadQueued(PendingUpload upload, UploadCounts counts) {
        Message message;
        Bundle bundle = new Bundle();
        bundle.putParcelable("pendingUpload", upload);
        bundle.putInt("pendingManualCountPhotos", counts.pendingPhotos);
        bundle.putInt("pendingAutoCountPhotos", counts.pendingMatchingPhotos);
        bundle.putInt("pendingManualCountVideos", counts.pendingVideos);
        bundle.putInt("pendingAutoCountVideos", counts.pendingMatchingVideos);
        bundle.putInt("activeManualCountPhotos", counts.otherPhotos);
        bundle.putInt("activeAutoCountPhotos", counts.otherMatchingPhotos);
        bundle.putInt("activeManualCountVideos", counts.otherVideos);
        bundle.putInt("activeAutoCountVideos", counts.otherMatchingVideos);
        message = Message.obtain(null, 12);
        message.setData(bundle);
        UploaderService.postDelegateMessage(service, client, message);
    }

    @Override
    public final void onUploadDelayed(PendingUpload upload, UploadCounts counts) {
        Message message;
        Bundle bundle = new Bundle();
        bundle.putParcelable("pendingUpload", upload);
        bundle.putInt("pendingManualCountPhotos", counts.pendingPhotos);
        bundle.putInt("pendingAutoCountPhotos", counts.pendingMatchingPhotos);
        bundle.putInt("pendingManualCountVideos", counts.pendingVideos);
        bundle.putInt("pendingAutoCountVideos", counts.pendingMatchingVideos);
        bundle.putInt("activeManualCountPhotos", counts.otherPhotos);
        bundle.putInt("activeAutoCountPhotos", counts.otherMatchingPhotos);
        bundle.putInt("activeManualCountVideos", counts.otherVideos);
        bundle.putInt("activeAutoCountVideos", counts.otherMatchingVideos);
        message = Message.obtain(null, 26);
        message.setData(bundle);
        UploaderService.postDelegateMessage(service, client, message);
    }

    @Override
    public final void onUploadError(PendingUpload upload, UploadResult resultType) {
        Message message;
        Bundle bundle = new Bundle();
        bundle.putParcelable("pendingUpload", upload);
        bundle.putSerializable("resultType", resultType);
        message = Message.obtain(null, 13);
        message.setData(bundle);
        UploaderService.postDelegateMessage(service, client, message);
    }

    @Override
    public final void onStop() {
        Message message = Message.obtain(null, 14);
        UploaderService.postDelegateMessage(service, client, message);
    }

    @Override
    public final void onResume() {
        Message message = Message.obtain(null, 15);
        UploaderService.postDelegateMessage(service, client, message);
    }

    @Override
    public final void onAutoUploadsStatus(boolean isReady, String statusMessage, UploadResult resultType) {
        Message message;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isReady", isReady);
        // statusMessage may be null, because Bundle.putString accepts a null value.
        bundle.putString("autoUploadsStatus", statusMessage);
        bundle.putSerializable("resultType", resultType);
        message = Message.obtain(null, 25);
        message.setData(bundle);
        UploaderService.postDelegateMessage(service, client, message);
    }

    @Override
    public final void onAutoUploadChanged(boolean autoUploads) {
        Message message;
        Bundle bundle = new Bundle();
        bundle.putBoolean("autoUploads", autoUploads);
        message = Message.obtain(null, 16);
        message.setData(bundle);
        UploaderService.postDelegateMessage(service, client, message);
    }

    @Override
    public final void onUploadsCleared() {
        Message message = Message.obtain(null, 17);
        UploaderService.postDelegateMessage(service, client, message);
    }

    @Override
    public final void onCellularChanged(boolean useCellular) {
        Message message;
        Bundle bundle = new Bundle();
        bundle.putBoolean("useCellular", useCellular);
        message = Message.obtain(null, 18);
        message.setData(bundle);
        UploaderService.postDelegateMessage(service, client, message);
    }

    @Override
    public final void onWifiLockChanged(boolean useWifiLock) {
        Message message;
        Bundle bundle = new Bundle();
        bundle.putBoolean("useWifiLock", useWifiLock);
        message = Message.obtain(null, 19);
        message.setData(bundle);
        UploaderService.postDelegateMessage(service, client, message);
    }

    @Override
    public final void onSettingsChanged(boolean useAutoUploader, boolean backfill,
            boolean backfillOptionsChanged, boolean projectionChanged) {
        Message message;
        Bundle bundle = new Bundle();
        // Two keys differ from the parameter names: backfillOptionsChanged is sent as abortPending
        // and projectionChanged as resetTracking, so clients must read those keys.
        bundle.putBoolean("useAutoUploader", useAutoUploader);
        bundle.putBoolean("backfill", backfill);
        bundle.putBoolean("abortPending", backfillOptionsChanged);
        bundle.putBoolean("resetTracking", projectionChanged);
        message = Message.obtain(null, 23);
        message.setData(bundle);
        UploaderService.postDelegateMessage(service, client, message);
    }
}

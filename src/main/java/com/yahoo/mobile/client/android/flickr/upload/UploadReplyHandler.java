/*
 * Dispatches replies and events from the upload service on the thread of the given Looper. A
 * message's Bundle carries a replyId that client.takePendingReply maps back to a callback stored
 * earlier by a reply task. Codes 1 to 8, 20, 21 and 24 deliver one result to that callback, cast
 * to the type the code expects. The other handled codes are broadcasts: their fields are unpacked
 * and passed to every listener in client.registeredListeners. Any exception thrown while handling
 * a message, such as a failed cast or a missing Bundle, ends handling of that message.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yahoo.mobile.client.android.flickr.camera.CompletionListener;

import java.util.ArrayList;

final class UploadReplyHandler extends Handler {
    
    /**
     * Supplies the shared state read here: context for the class loader, the pending-reply lookup
     * behind takePendingReply, and registeredListeners.
     */
    private UploadServiceClient client;

    /**
     * The looper decides which thread runs handleMessage, and so which thread every callback below
     * runs on.
     */
    public UploadReplyHandler (UploadServiceClient client, Looper looper) {
        super(looper);
        this.client = client;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage (Message msg) {
        try {
            Bundle data = msg.getData();
            Object listener = null;
            // With no Bundle, listener stays null and the reply cases do nothing; broadcast cases
            // that read data then throw NullPointerException into the catch when listeners are
            // registered.
            if (data != null) {
                // A Bundle unparcels lazily on its first read, so the class loader must be set
                // before the getInt below. Otherwise the app's Parcelable types, such as
                // PendingUpload and Uploaded, could not be rebuilt.
                data.setClassLoader(this.client.context.getClassLoader()); // for unparceling entities
                // getInt gives 0 when the key is absent, so a message without replyId is looked up
                // under key 0.
                int replyId = data.getInt("replyId");
                // The callback's type is not known here, so it is held as Object and cast in each
                // case.
                listener = this.client.takePendingReply(replyId);
            }
            new StringBuilder("Handling reply: ").append(msg.what);
            switch (msg.what) {
                // Reply cases share one pattern: do nothing if no callback was found for replyId,
                // otherwise read the fields and cast to the callback type for this code. A
                // callback of the wrong type throws ClassCastException into the catch.
                case 1: {
                    if (listener != null) {
                        final Uploaded uploaded = data.getParcelable("uploaded");
                        ((UploadedOnlyCallback)listener).onUploaded(uploaded);
                    }
                    break;
                }
                case 2: {
                    if (listener != null) {
                        // The three values go to onResult in this order; getParcelable gives null
                        // for a missing key.
                        final boolean alreadyExists = data.getBoolean("alreadyExists");
                        final PendingUpload upload = data.getParcelable("pendingUpload");
                        final Uploaded uploaded = data.getParcelable("uploaded");
                        ((UploadResultCallback)listener).onResult(alreadyExists, upload, uploaded);
                    }
                    break;
                }
                case 3: {
                    if (listener != null) {
                        final PendingUpload upload = data.getParcelable("pendingUpload");
                        final Uploaded uploaded = data.getParcelable("uploaded");
                        ((UploadedCallback)listener).onUploaded(upload, uploaded);
                    }
                    break;
                }
                case 4: {
                    if (listener != null) {
                        // Codes 4 and 5 both call PendingUploadsListener but read different keys,
                        // pendingUploads here and uploads in case 5. A missing key passes null to
                        // the listener.
                        final ArrayList uploads = data.getParcelableArrayList("pendingUploads");
                        ((PendingUploadsListener)listener).onListResult(uploads);
                    }
                    break;
                }
                case 5: {
                    if (listener != null) {
                        final ArrayList<Uploaded> uploads = data.getParcelableArrayList("uploads");
                        ((PendingUploadsListener)listener).onListResult(uploads);
                    }
                    break;
                }
                case 6: {
                    if (listener != null) {
                        // getBoolean gives false when success is absent.
                        final boolean success = data.getBoolean("success");
                        ((BooleanCallback)listener).onResult(success);
                    }
                    break;
                }
                case 7: {
                    if (listener != null) {
                        final PendingUpload upload = data.getParcelable("pendingUpload");
                        // Both byte counts read as 0 when missing, so a listener may receive 0 for
                        // lengthBytes.
                        final long completedBytes = data.getLong("completedBytes");
                        final long lengthBytes = data.getLong("lengthBytes");
                        ((PendingUploadProgressCallback)listener).onProgress(upload, completedBytes, lengthBytes);
                    }
                    break;
                }
                case 8: {
                    // Codes 8, 20 and 24 all end in CompletionListener.onComplete, with no fields
                    // read.
                    if (listener != null) {
                        ((CompletionListener)listener).onComplete();
                    }
                    break;
                }
                case 10: {
                    // Broadcast cases check for listeners first, so nothing is unparceled when
                    // nobody is listening.
                    if (this.client.registeredListeners.size() > 0) {
                        final PendingUpload upload = data.getParcelable("pendingUpload");
                        final int pendingCount1 = data.getInt("pendingManualCountPhotos");
                        final int pendingCount2 = data.getInt("pendingAutoCountPhotos");
                        final int pendingCount3 = data.getInt("pendingManualCountVideos");
                        final int pendingCount4 = data.getInt("pendingAutoCountVideos");
                        final int activeCount1 = data.getInt("activeManualCountPhotos");
                        final int activeCount2 = data.getInt("activeAutoCountPhotos");
                        final int activeCount3 = data.getInt("activeManualCountVideos");
                        final int activeCount4 = data.getInt("activeAutoCountVideos");
                        // The arguments are reordered. Photo counts come first as pending manual,
                        // pending auto, active manual, active auto, then the video counts in the
                        // same order. For example, pendingManualCountPhotos 3 and
                        // activeManualCountPhotos 1 with every other count absent give (3, 0, 1,
                        // 0, 0, 0, 0, 0), since absent ints read as 0.
                        final UploadCounts uploadCounts = new UploadCounts(pendingCount1, pendingCount2, activeCount1, activeCount2,
                                                                           pendingCount3, pendingCount4, activeCount3, activeCount4);
                        // Every registered listener receives the same PendingUpload and
                        // UploadCounts objects.
                        for (UploadListenerAdapter listener2 : this.client.registeredListeners) {
                            listener2.onUploadStarted(upload, uploadCounts);
                        }
                    }
                    break;
                }
                case 11: {
                    if (this.client.registeredListeners.size() > 0) {
                        final PendingUpload upload = data.getParcelable("pendingUpload");
                        final Uploaded uploaded = data.getParcelable("uploaded");
                        // getSerializable returns null when resultType is missing, and the cast
                        // passes that null through.
                        final UploadResult uploadResult = (UploadResult)data.getSerializable("resultType");
                        final long completedBytes = data.getLong("completedBytes");
                        final long lengthBytes = data.getLong("lengthBytes");
                        final int pendingCount1 = data.getInt("pendingManualCountPhotos");
                        final int pendingCount2 = data.getInt("pendingAutoCountPhotos");
                        final int pendingCount3 = data.getInt("pendingManualCountVideos");
                        final int pendingCount4 = data.getInt("pendingAutoCountVideos");
                        final int activeCount1 = data.getInt("activeManualCountPhotos");
                        final int activeCount2 = data.getInt("activeAutoCountPhotos");
                        final int activeCount3 = data.getInt("activeManualCountVideos");
                        final int activeCount4 = data.getInt("activeAutoCountVideos");
                        // Same count layout as in case 10.
                        final UploadCounts uploadCounts = new UploadCounts(pendingCount1, pendingCount2, activeCount1, activeCount2,
                                                                           pendingCount3, pendingCount4, activeCount3, activeCount4);
                        for (UploadListenerAdapter listener2 : this.client.registeredListeners) {
                            listener2.onUploadComplete(upload, uploaded, uploadResult, completedBytes, lengthBytes, uploadCounts);
                        }
                    }
                    break;
                }
                case 12: {
                    if (this.client.registeredListeners.size() > 0) {
                        final PendingUpload upload = data.getParcelable("pendingUpload");
                        final int pendingCount1 = data.getInt("pendingManualCountPhotos");
                        final int pendingCount2 = data.getInt("pendingAutoCountPhotos");
                        final int pendingCount3 = data.getInt("pendingManualCountVideos");
                        final int pendingCount4 = data.getInt("pendingAutoCountVideos");
                        final int activeCount1 = data.getInt("activeManualCountPhotos");
                        final int activeCount2 = data.getInt("activeAutoCountPhotos");
                        final int activeCount3 = data.getInt("activeManualCountVideos");
                        final int activeCount4 = data.getInt("activeAutoCountVideos");
                        // Same reordering as in case 10, delivered to onUploadQueued.
                        final UploadCounts uploadCounts = new UploadCounts(pendingCount1, pendingCount2, activeCount1, activeCount2,
                                                                           pendingCount3, pendingCount4, activeCount3, activeCount4);
                        for (UploadListenerAdapter listener2 : this.client.registeredListeners) {
                            listener2.onUploadQueued(upload, uploadCounts);
                        }
                    }
                    break;
                }
                case 13: {
                    if (this.client.registeredListeners.size() > 0) {
                        final PendingUpload upload = data.getParcelable("pendingUpload");
                        // Only the upload and its result type are read; no counts are built for
                        // this event.
                        final UploadResult uploadResult = (UploadResult)data.getSerializable("resultType");
                        for (UploadListenerAdapter listener2 : this.client.registeredListeners) {
                            listener2.onUploadError(upload, uploadResult);
                        }
                    }
                    break;
                }
                case 14: {
                    // There is no size check here. The loop runs zero times for an empty list, and
                    // no fields are read.
                    for (UploadListenerAdapter listener2 : this.client.registeredListeners) {
                        listener2.onStop();
                    }
                    break;
                }
                case 15: {
                    for (UploadListenerAdapter listener2 : this.client.registeredListeners) {
                        listener2.onResume();
                    }
                    break;
                }
                case 16: {
                    if (this.client.registeredListeners.size() > 0) {
                        // A missing boolean reads as false, so an absent flag reaches listeners as
                        // off.
                        final boolean autoUploads = data.getBoolean("autoUploads");
                        for (UploadListenerAdapter listener2 : this.client.registeredListeners) {
                            listener2.onAutoUploadChanged(autoUploads);
                        }
                    }
                    break;
                }
                case 17: {
                    for (UploadListenerAdapter listener2 : this.client.registeredListeners) {
                        listener2.onUploadsCleared();
                    }
                    break;
                }
                case 18: {
                    if (this.client.registeredListeners.size() > 0) {
                        final boolean useCellular = data.getBoolean("useCellular");
                        for (UploadListenerAdapter listener2 : this.client.registeredListeners) {
                            listener2.onCellularChanged(useCellular);
                        }
                    }
                    break;
                }
                case 19: {
                    if (this.client.registeredListeners.size() > 0) {
                        // As in cases 16 and 18, the flag is read once and the same value goes to
                        // each listener.
                        final boolean useWifiLock = data.getBoolean("useWifiLock");
                        for (UploadListenerAdapter listener2 : this.client.registeredListeners) {
                            listener2.onWifiLockChanged(useWifiLock);
                        }
                    }
                    break;
                }
                case 20: {
                    if (listener != null) {
                        ((CompletionListener)listener).onComplete();
                    }
                    break;
                }
                case 21: {
                    if (listener != null) {
                        final ArrayList uploads = data.getParcelableArrayList("pendingUploads");
                        // The three values are passed exactly as read; getLongArray and
                        // getParcelableArrayList give null for absent keys.
                        final long[] completedBytes = data.getLongArray("completedBytes");
                        final long[] lengthBytes = data.getLongArray("lengthBytes");
                        ((UploadListCallback)listener).onResult(uploads, completedBytes, lengthBytes);
                    }
                    break;
                }
                case 22: {
                    if (this.client.registeredListeners.size() > 0) {
                        for (UploadListenerAdapter listener2 : this.client.registeredListeners) {
                            // The size check only skips an empty loop, because onDone takes no
                            // fields.
                            listener2.onDone();
                        }
                    }
                    break;
                }
                case 23: {
                    if (this.client.registeredListeners.size() > 0) {
                        final boolean useAutoUploader = data.getBoolean("useAutoUploader");
                        // The four flags are read independently, and each absent one arrives as
                        // false.
                        final boolean backfill = data.getBoolean("backfill");
                        final boolean abortPending = data.getBoolean("abortPending");
                        final boolean resetTracking = data.getBoolean("resetTracking");
                        for (UploadListenerAdapter listener2 : this.client.registeredListeners) {
                            listener2.onSettingsChanged(useAutoUploader, backfill, abortPending, resetTracking);
                        }
                    }
                    break;
                }
                case 24: {
                    if (listener != null) {
                        ((CompletionListener)listener).onComplete();
                    }
                    break;
                }
                case 25: {
                    if (this.client.registeredListeners.size() > 0) {
                        final boolean isReady = data.getBoolean("isReady");
                        // getString gives null when autoUploadsStatus is absent.
                        final String status = data.getString("autoUploadsStatus");
                        final UploadResult uploadResult = (UploadResult)data.getSerializable("resultType");
                        for (UploadListenerAdapter listener2 : this.client.registeredListeners) {
                            listener2.onAutoUploadsStatus(isReady, status, uploadResult);
                        }
                    }
                    break;
                }
                case 26: {
                    if (this.client.registeredListeners.size() > 0) {
                        final PendingUpload upload = data.getParcelable("pendingUpload");
                        final int pendingCount1 = data.getInt("pendingManualCountPhotos");
                        final int pendingCount2 = data.getInt("pendingAutoCountPhotos");
                        final int pendingCount3 = data.getInt("pendingManualCountVideos");
                        final int pendingCount4 = data.getInt("pendingAutoCountVideos");
                        final int activeCount1 = data.getInt("activeManualCountPhotos");
                        final int activeCount2 = data.getInt("activeAutoCountPhotos");
                        final int activeCount3 = data.getInt("activeManualCountVideos");
                        final int activeCount4 = data.getInt("activeAutoCountVideos");
                        // Same count layout as in case 10, delivered to onUploadDelayed.
                        final UploadCounts uploadCounts = new UploadCounts(pendingCount1, pendingCount2, activeCount1, activeCount2,
                                                                           pendingCount3, pendingCount4, activeCount3, activeCount4);
                        for (UploadListenerAdapter listener2 : this.client.registeredListeners) {
                            listener2.onUploadDelayed(upload, uploadCounts);
                        }
                    }
                    break;
                }
                default: {
                    new StringBuilder("Unhandled message: ").append(msg.what);
                    // Handler's own handleMessage does nothing, so an unknown code is ignored.
                    super.handleMessage(msg);
                }
            }
        } catch (Throwable e) {
            // a reply that fails to be handled is dropped
        }
    }
    
}

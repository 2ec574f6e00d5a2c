/*
 * Dispatches request messages from upload-service clients: the message's what code picks an
 * operation, and its Bundle supplies the userId and the arguments. The work goes to the client of
 * the per-user controller that UploaderService.getOrCreateController returns. Requests that expect
 * an answer carry a replyId, which is wrapped with msg.replyTo in one of the ReplyCallback classes
 * so the result returns under a reply code of its own. Several cases also save per-user settings
 * in the uploadService SharedPreferences, under keys ending in the user id. The one field of
 * state, currentUserId, lets case 21 tear down the previous user's controller when credentials for
 * a different user arrive.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadMedia;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadSafety;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadSearchVisibility;

import java.util.ArrayList;

final class UploadServiceHandler extends Handler {
    /**
     * User whose credentials case 21 set last; it starts null and only case 21 changes it.
     */
    private String currentUserId;
    private UploaderService service;

    /**
     * Messages run one at a time, in arrival order, on the given Looper's thread, so the cases
     * never overlap.
     */
    public UploadServiceHandler(UploaderService service, Looper looper) {
        super(looper);
        this.currentUserId = null;
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        // This catch spans every case: any exception, including reading b when no Bundle was sent,
        // ends with the message passed to the base Handler.
        try {
            String uid;
            Bundle b = msg.getData();
            if (b != null) {
                // Set before any read so that Parcelable and Serializable arguments of this app's
                // own classes, such as PendingUpload, can be unmarshalled.
                b.setClassLoader(this.service.getClassLoader());
                uid = b.getString("userId");
            } else {
                // Without a Bundle the user id is null; cases 1, 2, 12 and 13 still run with it,
                // while the other listed cases throw and land in the catch.
                uid = null;
            }
            Messenger resultTo = msg.replyTo;
            new StringBuilder("Servicing msg: ").append(msg.what);
            switch (msg.what) {
                // Cases 1 and 2 register or drop a DelegateClient built from the user id and reply
                // Messenger; removal passes a freshly built instance, not the registered one.
                case 1:
                    UploaderService uploaderService = this.service;
                    UploaderService uploaderService2 = this.service;
                    UploaderService.addDelegateListener(uploaderService, new DelegateClient(uploaderService2, uid, resultTo));
                    return;
                case 2:
                    UploaderService uploaderService3 = this.service;
                    UploaderService uploaderService4 = this.service;
                    UploaderService.removeDelegateListener(uploaderService3, new DelegateClient(uploaderService4, uid, resultTo));
                    return;
                case 3:
                    // Reply-bearing cases share one pattern: read replyId, call the controller's
                    // client, and pass a callback that sends the answer; findUploaded answers here
                    // as reply code 1.
                    int replyId = b.getInt("replyId");
                    this.service.getOrCreateController(uid).client.findUploaded((Uri) b.getParcelable("localId"), (Uri) b.getParcelable("fileAlias"), b.getLong("lastModifiedNs"), new UploadedReplyCallback(this, replyId, resultTo));
                    return;
                case 4:
                    int replyId2 = b.getInt("replyId");
                    // Missing keys fall back to Bundle defaults, so absent objects arrive as null,
                    // ints as 0 and booleans as false; the answer comes back as reply code 2.
                    this.service.getOrCreateController(uid).client.upload(b.getBoolean("allowReupload"), (Uri) b.getParcelable("localId"), (Uri) b.getParcelable("fileAlias"), b.getLong("lastModifiedNs"), b.getString("filename"), b.getString("title"), b.getString("tags"), (UploadSafety) b.getSerializable("safety"), (UploadMedia) b.getSerializable("media"), (UploadSearchVisibility) b.getSerializable("searchVisibility"), b.getInt("permissions"), b.getInt("takenTime"), b.getBoolean("isAuto"), b.getString("mimeType"), b.getInt("postedTime"), new AddedReplyCallback(this, replyId2, resultTo));
                    return;
                case 5:
                    int replyId3 = b.getInt("replyId");
                    // Uses the same lookup keys as case 3 plus filename and postedTime, and
                    // answers with reply code 2, the same code case 4 uses.
                    this.service.getOrCreateController(uid).client.checkExists((Uri) b.getParcelable("localId"), (Uri) b.getParcelable("fileAlias"), b.getLong("lastModifiedNs"), b.getString("filename"), b.getInt("postedTime"), new ExistsReplyCallback(this, replyId3, resultTo));
                    return;
                case 6:
                    this.service.getOrCreateController(uid).client.findPendingUploaded((Uri) b.getParcelable("localId"), (Uri) b.getParcelable("fileAlias"), b.getLong("lastModifiedNs"), new PendingUploadedReplyCallback(this, b.getInt("replyId"), resultTo));
                    return;
                case 7:
                    int replyId4 = b.getInt("replyId");
                    // prior, count and towardsNewest pass straight through to getPendingUploads;
                    // the list comes back as reply code 4.
                    this.service.getOrCreateController(uid).client.getPendingUploads(b.getBoolean("isAuto"), (PendingUpload) b.getParcelable("prior"), b.getInt("count"), b.getBoolean("towardsNewest"), new PendingListReplyCallback(this, replyId4, resultTo));
                    return;
                case 8:
                    int replyId5 = b.getInt("replyId");
                    this.service.getOrCreateController(uid).client.getUploads((Uploaded) b.getParcelable("prior"), b.getInt("count"), b.getBoolean("towardsNewest"), new UploadedListReplyCallback(this, replyId5, resultTo));
                    return;
                case 9:
                    int replyId6 = b.getInt("replyId");
                    // The outcome returns as reply code 6 with a success flag.
                    this.service.getOrCreateController(uid).client.setAutoUploads(b.getBoolean("autoUploads"), new SuccessReplyCallback(this, replyId6, resultTo));
                    return;
                case 10:
                    // No callback is built, so the client gets no confirmation that the removal
                    // happened.
                    this.service.getOrCreateController(uid).client.removePendingUpload((PendingUpload) b.getParcelable("pendingUpload"));
                    return;
                case 11:
                    int replyId7 = b.getInt("replyId");
                    // Each onProgress call from trackProgress sends one reply with code 7.
                    this.service.getOrCreateController(uid).client.trackProgress((PendingUpload) b.getParcelable("pendingUpload"), new ProgressReplyCallback(this, replyId7, resultTo));
                    return;
                case 12:
                    ClientBinding binding = this.service.getOrCreateController(uid);
                    // Pause stops the client before the account, and case 13 starts them in the
                    // reverse order; the saved flag keeps the paused state in preferences across
                    // restarts.
                    binding.client.pause();
                    binding.account.stop();
                    SharedPreferences prefs = this.service.getSharedPreferences("uploadService", Context.MODE_PRIVATE);
                    if (prefs != null) {
                        // The key is per user; for example, user 42 stores paused-42 = true, and a
                        // null uid yields the key paused-null.
                        prefs.edit().putBoolean("paused-" + uid, true).apply();
                        return;
                    }
                    return;
                case 13:
                    ClientBinding binding2 = this.service.getOrCreateController(uid);
                    binding2.account.start();
                    binding2.client.resume();
                    SharedPreferences prefs2 = this.service.getSharedPreferences("uploadService", Context.MODE_PRIVATE);
                    if (prefs2 != null) {
                        prefs2.edit().putBoolean("paused-" + uid, false).apply();
                    }
                    Context c = this.service.getApplicationContext();
                    // Resuming also registers this client with UploadProgressTracker and calls
                    // both notifier getters; case 19 and case 21's user switch remove the tracker
                    // delegate again.
                    UploadProgressTracker.addDelegate(c, binding2.client);
                    UploadNotificationManager.getManualUploadNotifier(c);
                    UploadNotificationManager.getAutoUploadNotifier(c);
                    return;
                case 14:
                    int replyId8 = b.getInt("replyId");
                    // Completion is reported as reply code 8.
                    this.service.getOrCreateController(uid).client.flushTowardsNewest(new TowardsNewestReplyCallback(this, replyId8, resultTo));
                    return;
                case 15:
                    boolean useCellular = b.getBoolean("useCellular");
                    // Applied to the live client first, then stored as useCellular-<uid>; case 16
                    // repeats this shape for useWifiLock.
                    this.service.getOrCreateController(uid).client.setUseCellular(useCellular);
                    SharedPreferences prefs3 = this.service.getSharedPreferences("uploadService", Context.MODE_PRIVATE);
                    if (prefs3 != null) {
                        prefs3.edit().putBoolean("useCellular-" + uid, useCellular).apply();
                        return;
                    }
                    return;
                case 16:
                    boolean useWifiLock = b.getBoolean("useWifiLock");
                    this.service.getOrCreateController(uid).client.setUseWifiLock(useWifiLock);
                    SharedPreferences prefs4 = this.service.getSharedPreferences("uploadService", Context.MODE_PRIVATE);
                    if (prefs4 != null) {
                        prefs4.edit().putBoolean("useWifiLock-" + uid, useWifiLock).apply();
                        return;
                    }
                    return;
                case 17:
                    // Answered with reply code 4, the same code case 7 uses for its list.
                    this.service.getOrCreateController(uid).client.getPendingUploadsCopy(new PendingListCopyReplyCallback(this, b.getInt("replyId"), resultTo));
                    return;
                case 19:
                    int replyId9 = b.getInt("replyId");
                    // clearUploadDb is passed to clearAll as resetLocal; reply code 20 comes from
                    // clearAll's callback, not from this handler.
                    boolean resetLocal = b.getBoolean("clearUploadDb");
                    ClientBinding binding3 = this.service.getOrCreateController(uid);
                    binding3.client.clearAll(new ResetReplyCallback(this, replyId9, resultTo), resetLocal);
                    binding3.account.stop();
                    SharedPreferences prefs5 = this.service.getSharedPreferences("uploadService", Context.MODE_PRIVATE);
                    if (prefs5 != null) {
                        // Storing null for token and secret removes those keys, and the user is
                        // marked paused, the same state case 21 leaves a replaced user in.
                        prefs5.edit().putString("token-" + uid, null).putString("secret-" + uid, null).putBoolean("paused-" + uid, true).apply();
                    }
                    UploadProgressTracker.removeDelegate(this.service.getApplicationContext(), binding3.client);
                    return;
                case 20:
                    boolean tracking = b.getBoolean("useAutoUploader");
                    boolean trackOldPhotos = b.getBoolean("backfill");
                    // All four flags go to setAutoUploader, but only useAutoUploader and backfill
                    // are saved to preferences.
                    boolean allowZero = b.getBoolean("abortPending");
                    boolean flush = b.getBoolean("resetTracking");
                    this.service.getOrCreateController(uid).client.setAutoUploader(tracking, trackOldPhotos, allowZero, flush);
                    SharedPreferences prefs6 = this.service.getSharedPreferences("uploadService", Context.MODE_PRIVATE);
                    if (prefs6 != null) {
                        prefs6.edit().putBoolean("useAutoUploader-" + uid, tracking).putBoolean("backfill-" + uid, trackOldPhotos).apply();
                        return;
                    }
                    return;
                case 21:
                    // uid must be non-null here or equals throws into the catch. If currentUserId
                    // is A and a message for B arrives, A's controller (if any) is cleared,
                    // stopped and stripped of saved credentials, then currentUserId becomes B.
                    if (!uid.equals(this.currentUserId)) {
                        // A plain lookup, unlike getOrCreateController, so a previous user with no
                        // controller is skipped rather than created only to be torn down.
                        ClientBinding client = this.service.controllers.get(this.currentUserId);
                        if (client != null) {
                            // Passes no reply callback because no client asked for this reset;
                            // true is the same flag position case 19 fills from clearUploadDb.
                            client.client.clearAll(null, true);
                            client.account.stop();
                            SharedPreferences prefs7 = this.service.getSharedPreferences("uploadService", Context.MODE_PRIVATE);
                            if (prefs7 != null) {
                                prefs7.edit().putString("token-" + this.currentUserId, null).putString("secret-" + this.currentUserId, null).putBoolean("paused-" + this.currentUserId, true).apply();
                            }
                            UploadProgressTracker.removeDelegate(this.service.getApplicationContext(), client.client);
                        }
                        this.currentUserId = uid;
                    }
                    String token = b.getString("token");
                    String secret = b.getString("secret");
                    // Credentials go to the controller for uid whether or not the user changed;
                    // userId, token-<uid> and secret-<uid> are then saved.
                    this.service.getOrCreateController(uid).client.setCredentials(token, secret);
                    SharedPreferences prefs8 = this.service.getSharedPreferences("uploadService", Context.MODE_PRIVATE);
                    if (prefs8 != null) {
                        prefs8.edit().putString("userId", uid).putString("token-" + uid, token).putString("secret-" + uid, secret).apply();
                        return;
                    }
                    return;
                case 22:
                    int replyId10 = b.getInt("replyId");
                    // The list under pendingUploads is forwarded unchanged, and the progress
                    // arrays return as reply code 21.
                    this.service.getOrCreateController(uid).client.getPendingUploadsProgress(b.getParcelableArrayList("pendingUploads"), new BatchProgressReplyCallback(this, replyId10, resultTo));
                    return;
                case 23:
                    int replyId11 = b.getInt("replyId");
                    // The allowReupload flag and the addPendingUploads list are forwarded
                    // unchanged; reply code 24 only signals completion.
                    this.service.getOrCreateController(uid).client.addPendingUploads(b.getBoolean("allowReupload"), b.getParcelableArrayList("addPendingUploads"), new AddPendingReplyCallback(this, replyId11, resultTo));
                    return;
                default:
                    new StringBuilder("Unhandled message: ").append(msg.what);
                    // Any other what code, such as 18, goes to the base Handler, whose
                    // handleMessage does nothing.
                    super.handleMessage(msg);
                    return;
            }
        } catch (Throwable th) {
            super.handleMessage(msg);
        }
    }
}

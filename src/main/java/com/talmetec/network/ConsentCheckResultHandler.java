/*
 * Finishes a consent check. The parent stores the GUC and jurisdiction and tracks success, then
 * this handler stores the trap link and hands it to the caller's callback, or hands null when the
 * link's expiry has passed.
 */
package com.talmetec.network;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

final class ConsentCheckResultHandler extends ConsentRecordResultHandler {
    @NonNull private ResultCallback callback;

    public ConsentCheckResultHandler(@NonNull PrivacyManagerImpl manager,
                                     @Nullable PrivacyUser user,
                                     @NonNull ResultCallback callback) {
        super(manager, user);
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Context context,
                                RequestConfig responseObj) {
        super.onSuccess(context, responseObj);

        manager.saveTrapResult(identity, responseObj);

        long timestamp = System.currentTimeMillis();

        // maxSize carries the trap's expiry in milliseconds; at or after that instant the callback
        // gets null, though the trap has still been saved.
        Uri trapUri = responseObj.maxSize >= timestamp ? responseObj.uri : null;

        callback.onResult(trapUri);
    }

    @Override
    public final void onFailure(Context context, Exception e) {
        super.onFailure(context, e);
        // Failures are tracked by the parent first, then forwarded to the callback.
        callback.onFailure(e);
    }
}

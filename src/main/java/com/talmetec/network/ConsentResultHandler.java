/*
 * Base for outcome handlers that background tasks call from a pool thread. It holds the manager
 * used to save results and the user whose keys they use, where a null user means the "device" key.
 */
package com.talmetec.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

abstract class ConsentResultHandler {
    final PrivacyUser identity;
    final PrivacyManagerImpl manager;

    public ConsentResultHandler(@NonNull PrivacyManagerImpl manager,
                                @Nullable PrivacyUser user) {
        this.manager = manager;
        this.identity = user;
    }

    abstract void onSuccess(Context context, RequestConfig responseObj);

    abstract void onFailure(Context context, Exception e);
}

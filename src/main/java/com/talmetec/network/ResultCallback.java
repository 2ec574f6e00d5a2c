package com.talmetec.network;

import android.net.Uri;
import android.support.annotation.Nullable;

/**
 * Listens to the result of an operation.
 */
public interface ResultCallback {

    /**
     * Called with the resulting URI of a successful operation, if any.
     *
     * @param uri the result of the operation
     */
    void onResult(@Nullable Uri uri);

    /**
     * Called when the operation failed.
     */
    void onFailure(Exception reason);
}

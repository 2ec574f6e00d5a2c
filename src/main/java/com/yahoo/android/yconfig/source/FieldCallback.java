/*
 * Stores an asynchronously delivered value into the owning SnoopyConfigSource's cachedId, where
 * later getAlternateId calls return it.
 */
package com.yahoo.android.yconfig.source;

import com.yahoo.mobile.client.android.snoopy.StringCallback;

final class FieldCallback implements StringCallback {
    private SnoopyConfigSource owner;

    FieldCallback(SnoopyConfigSource owner) { this.owner = owner; }

    @Override
    public final void onResult(String value) {
        owner.cachedId = value;
    }
}

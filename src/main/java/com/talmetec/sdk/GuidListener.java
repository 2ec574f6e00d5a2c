/*
 * Callback that stores each GUID OathAgent delivers into its FlurryAnalytics owner, overwriting
 * any earlier value.
 */
package com.talmetec.sdk;

import com.flurry.android.oath.OathAgent;

final class GuidListener implements OathAgent.GUIDFetchListener {
    private FlurryAnalytics owner;

    GuidListener(FlurryAnalytics foo) {
        owner = foo;
    }

    @Override
    public final void onGUIDFetched(String guid) {
        owner.guid = guid;
    }
}

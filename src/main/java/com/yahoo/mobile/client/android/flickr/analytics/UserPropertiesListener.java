/*
 * Registered with AuthManager by UserProperties.initialize, this relays each session change to
 * UserProperties.
 */
package com.yahoo.mobile.client.android.flickr.analytics;

import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthListener;

final class UserPropertiesListener implements AuthListener {
    /**
     * Reloads the properties from the shared prefs.
     *
     */
	@Override
    public final void onSessionChanged(final FlickrSession session) {
        // Saves the prior user's properties, then loads the new yid's; an unchanged yid does
        // nothing.
        UserProperties.loadUser(session);
    }
}

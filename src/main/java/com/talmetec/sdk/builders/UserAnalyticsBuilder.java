package com.talmetec.sdk.builders;

import android.support.annotation.NonNull;

import com.talmetec.sdk.ConsentPurpose;
import com.talmetec.sdk.EventParams;
import com.yahoo.mobile.client.android.snoopy.store.TypedStore;

import java.util.Map;

/**
 * Builder for user analytics events.
 */
public final class UserAnalyticsBuilder extends TypedStore {

    /**
     * Creates a builder with user interaction set, the user analytics reason code
     * and a space id of 0. Never returns null.
     */
    @NonNull
    public static UserAnalyticsBuilder create() {
        // Defaults: the user interacted, the reason is USER_ANALYTICS, and the space id is 0L. The
        // reason code is required because dispatchUserEvent reads its weight without a null check.
        UserAnalyticsBuilder builder = new UserAnalyticsBuilder().setEnabled(true);
        builder.put(EventParams.REASON_CODE, ConsentPurpose.USER_ANALYTICS);
        builder.put(EventParams.SPACE_ID, 0L);
        return builder;
    }

    /**
     * Sets whether the user interacted with this event.
     *
     * @param enable true if the user interacted, false otherwise
     */
    @NonNull
    public final UserAnalyticsBuilder setEnabled(boolean enable) {
        put(EventParams.USER_INTERACTION, enable); return this;
    }

    /**
     * Provide a collection of typed extras that will be associated with the
     * packaged event object.
     */
    @NonNull
    public final UserAnalyticsBuilder withExtras(Map<String, ?> extras) {
        // Extras are stored as given; a null map is stored as null.
        put(EventParams.CUSTOM_PARAMS, extras); return this;
    }

    private UserAnalyticsBuilder() {}
}

/*
 * Typed StoreKey constants for parameters attached to events; each key's type argument fixes the
 * value type stored under it, for example Long for spaceId.
 */
package com.talmetec.sdk;

import com.yahoo.mobile.client.android.snoopy.store.StoreKey;

import java.util.List;
import java.util.Map;

/**
 * Analytics event params to be used in the event API's.
 */
public final class EventParams {
    public static final StoreKey<Boolean> USER_INTERACTION = StoreKey.of("userInteraction");
    public static final StoreKey<ConsentPurpose> REASON_CODE = StoreKey.of("reasonCode");
    public static final StoreKey<Long> SPACE_ID = StoreKey.of("spaceId");
    public static final StoreKey<String> SDK_NAME = StoreKey.of("sdkName");
    public static final StoreKey<List<Map<String, String>>> LINKED_VIEWS =
            StoreKey.of("linkedViews");
    /**
     * Uses the same key string as RequestParams.CUSTOM_PARAMS but allows any value type in the
     * map.
     */
    public static final StoreKey<Map<String, ?>> CUSTOM_PARAMS = StoreKey.of("custom_params");
    public static final StoreKey<String> LOG_DIRECT_HOST_NAME =
            StoreKey.of("log_direct_host_name");

}

package com.flurry.android.impl.ads.mediation;

import android.content.Context;

/**
 * Validate for the required api, permission, metadata, activityinfo and so on
 * 
 */
public interface ThirdPartyAdContextValidator {
    /**
     * Returns true only when the context meets all the requirements.
     */
    boolean validate(Context context, ThirdPartyAdRequirements requirements);
}

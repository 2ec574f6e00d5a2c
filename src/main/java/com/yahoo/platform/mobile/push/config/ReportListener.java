package com.yahoo.platform.mobile.push.config;

import android.content.Intent;

/**
 * App token (registered) report listener
 * @hide
 */
public interface ReportListener
{
    /**
     * Handle intent with app id, status code, app token, error mesage, and action
     * @param intent report intent
     */
    public boolean handleIntent(Intent intent);
}

package com.yahoo.mobile.client.share.account.controller.activity;

import com.yahoo.mobile.client.share.account.AvatarCallback;

/**
 * Receives the result of a session check.
 */
public interface SsoSessionCallback
{
    /**
     * Called once with the result of the session check.
     */
    public void onSessionChecked(AvatarCallback result);
}

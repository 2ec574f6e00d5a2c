package com.yahoo.platform.mobile.push.config;

import com.yahoo.platform.mobile.push.pdu.RegAppTokenRsp;

/**
 * Runnable to apply the app token result to subscribe service main thread 
 * @hide
 */
final class TokenResultRunnable implements Runnable
{
    /**
     * Owner request thread
     */
    private TokenRequestThread owner;

    /**
     * Register app token response
     */
    private RegAppTokenRsp response;

    /**
     * Constructor of result runnable 
     * @param owner result creator
     * @param response result response
     */
    TokenResultRunnable(TokenRequestThread owner, RegAppTokenRsp response)
    {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public final void run()
    {
        // Report app token
        owner.owner.reportAppToken(response, owner.entry);
    }
}

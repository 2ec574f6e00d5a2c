package com.yahoo.android.yconfig.experiment;

import android.content.Context;

import com.yahoo.platform.mobile.crt.service.push.MessageCallback;
import com.yahoo.platform.mobile.crt.service.push.PushService;
import com.yahoo.platform.mobile.crt.service.push.PushSubscription;
import com.yahoo.platform.mobile.crt.service.push.ResultCallback;

/**
 * Connects a push listener to the push service for given subscriptions.
 */
public final class PushRegistrar {

    /**
     * The generic listener that will handle events coming in from
     * the push system.
     */
    private MessageCallback listener;
    /**
     * The listener built in the constructor is passed with every call to this service.
     */
    private PushService pushService;

    /**
     * Creates a Registrar for the given Context.
     * 
     * @param context
     *            A reference to an application Context.
     */
    public PushRegistrar(final Context context, PushService service) {

        this.pushService = service;
        
        //initialize the callback listener.
        listener = new PushMessageCallback(this);
    }

    public void subscribe(PushSubscription subscription) {
        pushService.subscribe(subscription, listener);
    }

    public void unsubscribe(PushSubscription subscription) {
        pushService.unsubscribe(subscription, listener);
    }

    public void subscribeWith(PushSubscription subscription, ResultCallback  callback) {
        // The result of this call is reported to the given callback rather than to the listener.
        pushService.subscribeAsync(subscription, callback);
    }

  
}

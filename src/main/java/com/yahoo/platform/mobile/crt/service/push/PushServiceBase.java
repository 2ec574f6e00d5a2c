/*
 * Base for push services that turns each public subscribe, unsubscribe and attribute call into a
 * DispatchTask queued through dispatch, so the real work runs later in that task's execute. The
 * tasks read the shared transport and client fields when they execute, not when they are queued.
 * The constructor sets up logging from the config, then queues a VersionUpdateTask before any
 * other call can queue work.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.os.Looper;

import com.yahoo.platform.mobile.crt.RTComponent;
import com.yahoo.platform.mobile.push.Logger;

import java.util.Map;

abstract class PushServiceBase extends RTComponent implements PushService {

	protected PubImplBase transport;
	protected PushTaskBase client;
	protected Context context;

	PushServiceBase(Context context, PushConfig config) {
		this.context = context;

		// logger
		Logger.setLogLevel(config.logLevel.getLevel());
		// The level is applied first in both cases; saveLog only chooses between attaching the
		// logger to the context and restarting it.
		if (config.saveLog) {
			Logger.attach(context);
		} else {
			Logger.restart(context);
		}

		// check SDK version
		dispatch(new VersionUpdateTask(this, this));
	}

	/**
	 * Channel names come from the MessagingChannel constants' toString, fixed once at class load.
	 */
	static final String GCM_NAME = MessagingChannel.GCM.toString();
	static final String TCP_NAME = MessagingChannel.TCP.toString();
	static final String ADM_NAME = MessagingChannel.ADM.toString();

	@Override
	public void unsubscribeAsync(final PushSubscription listener, final ResultCallback callback) {
		// subscribeOn queues an UnsubscribeTask, so this is the unsubscribe path with no looper.
		subscribeOn(listener , callback, null);
	}

	public void subscribeOn(final PushSubscription listener, final ResultCallback callback, final Looper looper) {
		dispatch(new UnsubscribeTask(this, this, new Object[0], listener, callback, looper));
	}

	@Override
	public void subscribeAsync(final PushSubscription listener, final ResultCallback callback ) {
		// registerListener queues a SubscribeTask, here with a null looper.
		registerListener(listener, callback, null);
	}
	
	public void registerListener(final PushSubscription listener, final ResultCallback callback, final Looper looper) {
		dispatch(new SubscribeTask(this, this, new Object[0], listener, callback, looper));
	}

	@Override
	public void unsubscribe(final PushSubscription listener , final MessageCallback callback) {
		// Removal is queued like every other call, so it runs in order after any subscribe queued
		// before it.
		dispatch(new RemoveListenerTask(this, this, new Object[0], listener, callback));
	}

	public void subscribeWithCallback(final PushSubscription listener , final MessageCallback callback, final Looper looper) {
		// The looper is null when reached from subscribe.
		dispatch(new SubscribeOnLooperTask(this, this, new Object[0], listener, callback, looper));
	}

	@Override
	public void subscribe(final PushSubscription listener , final MessageCallback callback) {
		subscribeWithCallback(listener , callback, null);
	}

	@Override
	public void subscribeWithParams( final Map<String, String> params , final ResultCallback callback ) {
		// Reserved keys are removed from params only when the queued SetParamsTask executes.
		dispatch( new SetParamsTask(this, this, new Object[0], params,callback) );
	}
	
	/**
	 * Protected and final so subclasses can trigger app registration but cannot change how it is
	 * queued.
	 */
	protected final void registerApp() {
		dispatch( new RegisterAppTask(this, this) );
	}
	
}

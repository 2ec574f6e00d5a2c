package com.yahoo.analytics.internal;

import android.content.Context;

import com.yahoo.d.a.event.ClientConfig;
import com.yahoo.d.a.event.StringUtils;
import com.yahoo.executor.AbstractExecutor;

import java.util.Properties;

/**
 * Provides support for building Client Configuration model objects.
 */
public final class StandardTelemetry extends BaseTelemetry {
	
	public StandardTelemetry(String name, AbstractExecutor exec, Properties properties, Context context) {
		super(name, exec, properties, context);
	}
	
	/**
	 * Rebuilds ClientConfig from the device's connection state and notifies listeners each time.
	 */
	@Override
	protected final void checkState() {
		super.checkState();
		payload = new ClientConfig(StringUtils.isNetworkConnected(context),
				StringUtils.isWifiConnected(context),
				StringUtils.getNetworkType(context),
				StringUtils.getCarrierName(context),
				StringUtils.getNetworkOperator(context));
		notifyListeners();
	}

    /**
     * With execute, the payload is rebuilt before getCurrentPayload reads it.
     */
    protected final void scheduleInit() {
        execute(new CheckStateTask(this));
    }
}

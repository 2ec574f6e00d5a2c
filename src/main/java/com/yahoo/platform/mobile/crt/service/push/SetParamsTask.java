/*
 * Queued task that strips reserved keys from the caller's parameter map, then hands the rest to
 * the service's client as attributes, reporting through the given ResultCallback.
 */
package com.yahoo.platform.mobile.crt.service.push;

import com.yahoo.platform.mobile.crt.RTComponent;
import com.yahoo.platform.mobile.crt.dispatcher.DispatchTask;

import java.util.Map;

final class SetParamsTask extends DispatchTask {

	private PushServiceBase client;
	private Map params;
	private ResultCallback listener;

	SetParamsTask( PushServiceBase client, RTComponent component,
			Object[] datas, Map params,
			ResultCallback listener ) {
		super(component, datas);
		this.client = client;
		this.params = params;
		this.listener = listener;
	}

	@Override
	public final void execute() {
		AttributeUtil.removeReservedKeys(params);
		client.client
		.setAttributes( params , listener );
	}

}

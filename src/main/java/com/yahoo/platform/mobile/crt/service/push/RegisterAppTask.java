/*
 * Registers the app when run: subscribes the service's client to an "onepush" topic keyed by the
 * package name, with no callbacks, then sets default attributes built from the context.
 */
package com.yahoo.platform.mobile.crt.service.push;

import com.yahoo.platform.mobile.crt.RTComponent;
import com.yahoo.platform.mobile.crt.dispatcher.DispatchTask;

final class RegisterAppTask extends DispatchTask {
	
	private PushServiceBase service;

	RegisterAppTask(PushServiceBase service, RTComponent component, Object... datas) {
		super(component, datas);
		this.service = service;
	}

	@Override
	public final void execute() {
		service.client.subscribe(new TopicSubscription("onepush", service.context.getPackageName()), null, null);

		service.client.setAttributes(AttributeUtil.buildDefaultAttributes(service.context), null);
	}

}

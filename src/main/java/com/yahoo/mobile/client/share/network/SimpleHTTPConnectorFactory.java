/*
 * Creates a new connector on each request, handing every one the same context and network API
 * supplied when the factory was built.
 */
package com.yahoo.mobile.client.share.network;

import android.content.Context;

public class SimpleHTTPConnectorFactory implements IHTTPConnectorFactory {
	
	private INetworkApi mNetworkApi = null;
	private Context mContext;
	
	public SimpleHTTPConnectorFactory(
			final Context pContext,
			final INetworkApi pNetworkApi) {
		mNetworkApi = pNetworkApi;
		mContext = pContext;
	}

	@Override
	public IHTTPConnector generateHttpConnector() {
		// Nothing is cached, so each call returns a separate connector instance.
		return new SimpleHttpConnector(mContext, mNetworkApi);
	}
}

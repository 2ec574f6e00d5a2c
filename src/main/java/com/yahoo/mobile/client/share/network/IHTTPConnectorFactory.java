package com.yahoo.mobile.client.share.network;

/**
 * Lets apps choose how connectors are built, for example with proxy settings.
 */
public interface IHTTPConnectorFactory {
	/**
	 * Implemented by apps to generate IHttpConnector's.
	 * This allows apps to override how IHTTPConnector's
	 *   are generated, e.g. specifying proxy settings. 
	 * 
	 * @return
	 */
	public IHTTPConnector generateHttpConnector();
}

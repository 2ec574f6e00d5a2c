package net.norvilor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides info for building up a request, using a HTTP-like style of API specification.
 */
public final class Endpoint implements Serializable
{
	/**
	 * For compatibility with legacy serialized instances.
	 */
	private static final long serialVersionUID = -2258581186977818580L;
	
	
	/**
	 * Request parameters.
	 */
	private final Map<String, Object> params = new HashMap<String, Object>();
	
	
	/**
	 * URL that defines the endpoint
	 */
	public final String url;
	
	
	/**
	 * HTTP method
	 */
	public final String method;

	
	/**
	 * Defines a new instance.
	 * 
	 * @param name
	 * 		Name of the endpoint, not stored
	 * @param url
	 * 		URL that defines the endpoint
	 * @param method
	 * 		HTTP method
	 * @param key
	 * 		Request key, not stored
	 */
	public Endpoint(final String name, final String url, final String method, final RequestKey key)
	{
		// name and key are accepted but not kept, so endpoints differing only in them hold the
		// same state.
		this.url = url;
		this.method = method;
	}
	
	
	/**
	 * Retrieves the parameter value given its key.
	 * 
	 * @param name
	 * 		Parameter name
	 * @return
	 * 		The corresponding value if found, or {@code null} if not found.
	 */
	public final Object getParam(final String name)
	{
		// Null both for an absent key and for a key stored with null.
		return params.get(name);
	}
	
	
	/**
	 * Sets an parameter for the request.
	 * 
	 * @param name
	 * 		Parameter name
	 * @param value
	 * 		Parameter value
	 */
	public final void setParam(final String name, final Object value)
	{
		// Replaces any earlier value; RequestSpec reads httpMethod here at request time, so later
		// changes still apply.
		params.put(name, value);
	}
}

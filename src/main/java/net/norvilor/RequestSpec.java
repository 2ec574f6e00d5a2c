package net.norvilor;

import java.io.IOException;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides attributes for a request that is being constructed.
 */
public final class RequestSpec implements Serializable, Cloneable
{
	/**
	 * For compatibility across multiple serializations.
	 */
	private static final long serialVersionUID = 5590788443138352999L;
	
	
	/**
	 * The {@link Endpoint} instance
	 */
	public final Endpoint endpoint;
	
	
	/**
	 * Available request parameters
	 */
	private final Map<String, Object> params = new HashMap<String, Object>();
	
	
	/**
	 * Base URL, initially {@code null}.
	 */
	public String baseUrl;
	
	
	/**
	 * Path, initially {@code null}.
	 */
	public String path;

	
	/**
	 * @see Cloneable#clone()
	 */
	@Override
	public final Object clone()
	{
		// Shallow copy: the clone shares the params map and the endpoint with the original.
		return copy();
	}

	
	/**
	 * Creates the new object
	 */
	public RequestSpec(final Endpoint e)
	{
		this.endpoint = e;
		this.baseUrl = null;
		this.path = null;
	}
	
	
	/**
	 * Copies the instance
	 */
	private RequestSpec copy()
	{
		try
		{
			// Cannot fail here since the class implements Cloneable; the wrapper only meets the
			// checked signature.
			return (RequestSpec) super.clone();
		}
		catch (final CloneNotSupportedException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * Retrieves the param
	 */
	public final Object getParam(final String key)
	{
		return params.get(key);
	}
	
	
	/**
	 * Handles situations where no overrides are provided and inherits from the defaults.
	 */
	public final AttributeValidator createRequest(final String method, final String url, final Collection<? extends Map.Entry> queryParams) throws RequestException, IOException, URISyntaxException
	{
		String finalMethod = method;
		
		// Method resolution order: explicit argument, then this spec's httpMethod param, then the
		// endpoint's, then GET.
		if (finalMethod == null)
		{
			// A non-String httpMethod value throws ClassCastException.
			finalMethod = (String) getParam("httpMethod");
			
			if (finalMethod == null) 
			{
				finalMethod = (String) endpoint.getParam("httpMethod");
				
				if (finalMethod == null) finalMethod = "GET";
			}
		}
		
		return buildRequest(finalMethod, url, queryParams);
	}
	
	
	/**
	 * Builds the request for {@link #createRequest(String, String, Collection)} with the
	 * resolved method and applies this instance to it.
	 */
	private AttributeValidator buildRequest(final String method, final String url, final Collection<? extends Map.Entry> queryParams) throws RequestException, IOException, URISyntaxException
	{
		AttributeValidator req = null;

		req = new AttributeValidator(method, url, queryParams, null);

		// Applied only after the validator is built with the resolved method.
		req.applySpec(this);
		
		return req;
	}
}

/*
 * Holds a request's method, url, query parameters and body, and turns the query entries into
 * strings at construction. applySpec later rewrites the url from a RequestSpec's baseUrl, path or
 * endpoint and appends the query through UrlCodec. The url is the only field that changes after
 * construction.
 */
package net.norvilor;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A request built from a {@link RequestSpec}: the method, the url with its query and an optional
 * body. The url may be relative; applySpec resolves it against the spec's base url and path.
 */
public final class AttributeValidator
{
	private final String method;
	private String url;
	private final List<QueryParam> query = new ArrayList<QueryParam>();
	private final String body;

	public AttributeValidator(final String method, final String url, final Collection<? extends Map.Entry> queryParams, final String body) throws RequestException
	{
		// Only the method is required; url, queryParams and body may all be null.
		if (method == null)
		{
			throw new RequestException("No request method");
		}
		this.method = method;
		this.url = url;
		this.body = body;
		if (queryParams != null)
		{
			for (final Map.Entry entry : queryParams)
			{
				// Keys always become strings, so a null key turns into "null", but a null value
				// stays null instead of becoming that word.
				query.add(new QueryParam(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue())));
			}
		}
	}

	/**
	 * Resolves the url against the spec (base url, then path) and adds the query.
	 */
	public final void applySpec(final RequestSpec spec) throws IOException, URISyntaxException
	{
		String resolved = url;
		if (spec.baseUrl != null)
		{
			URI base = new URI(spec.baseUrl);
			if (resolved != null && spec.path != null)
			{
				base = base.resolve(spec.path);
			}
			// Without a url the path itself is resolved against the base, and with neither of them
			// the empty string leaves the base unchanged.
			String relative = resolved != null ? resolved : (spec.path != null ? spec.path : "");
			resolved = base.resolve(relative).toString();
		}
		else if (resolved == null)
		{
			// With no base url, a url that was already given wins; the endpoint's url is used only
			// when url is null.
			resolved = spec.endpoint != null ? spec.endpoint.url : null;
		}
		// No query is appended when nothing resolved, so a null url stays null.
		if (resolved != null && !query.isEmpty())
		{
			resolved = UrlCodec.appendQuery(resolved, (List) query);
		}
		url = resolved;
	}
}

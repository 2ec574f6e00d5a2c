package net.norvilor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>
 * Provides encoding and decoding.
 * </p>
 */
public final class UrlCodec
{
	/**
	 * The character set to use, defaults to UTF-8.
	 */
	private static String charset = "UTF-8";
	
	
	/**
	 * Defined to deal with exceptional situations, like if character sets have 
	 * been set up incorrectly, or are running in a sandbox, etc.
	 */
	private static byte[] stringToBytes(final String str)
	{
		// A null charset goes straight to the platform default encoding.
		if (charset != null) 
		{
			try 
			{
				return str.getBytes(charset);
			}
			catch (final UnsupportedEncodingException e)
			{
				// An unsupported charset is logged, then falls back to the platform default rather
				// than failing.
				System.err.println("" + e);
			}
		}
		
		return str.getBytes();
	}
	

	/**
	 * Defined to deal with exceptional situations, like if character sets have 
	 * been set up incorrectly, or are running in a sandbox, etc.
	 */
	private static String bytesToString(final byte[] bytes)
	{
		// Uses the same charset handling as stringToBytes, so encodeEntries decodes with the
		// charset it encoded with.
		if (charset != null)
		{
			try 
			{
				return new String(bytes, charset);
			} 
			catch (final UnsupportedEncodingException e)
			{
				System.err.println("" + e);
			}
		}
		
		return new String(bytes);
	}
	
	
	/**
	 * Encodes the key/ value pairs as bytes, in a similar fashion as an HTTP
	 * query string.
	 */
	public static String encodeEntries(final Iterable<? extends Map.Entry> entries) throws IOException
	{
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		writeEntries(entries, out);

		return bytesToString(out.toByteArray());
	}
	
	
	/**
	 * Encodes the key/ value pairs as bytes, in a similar fashion as an HTTP
	 * query string.
	 */
	private static void writeEntries(final Iterable<? extends Map.Entry> entries, final OutputStream out) throws IOException
	{
		// Null entries yield an empty string; '&' goes between pairs, never before the first.
		if (entries != null)
		{
			boolean isFirst = true;
			
			for (final Map.Entry entry : entries)
			{
				if (isFirst)
				{
					isFirst = false;
				}
				else
				{
					out.write('&');
				}
				
				// A null key or value encodes as an empty string, e.g. (a, null) gives "a=".
				out.write(stringToBytes(UrlCodec.urlEncode(toStr(entry.getKey()))));
				
				out.write('=');
				
				out.write(stringToBytes(UrlCodec.urlEncode(toStr(entry.getValue()))));
			}
		}
	}
	

	/**
	 * Parses the query string components into a collection of key / value
	 * pairs, with encoding applied as required.
	 */
	public static List<QueryParam> parseQuery(final String str)
	{
		final List<QueryParam> params = new ArrayList<QueryParam>();
		
		if ((str == null) || (str.length() == 0)) return params;

		// Splits on a literal '&'; String.split drops trailing empty parts, so "a=1&" gives one
		// pair.
		final String[] qparams = str.split("\\&");
		
		for (final String qparam : qparams)
		{
			final int pos = qparam.indexOf('=');
			
			// Only the first '=' splits, so "a=b=c" gives name a and value b=c; with no '=' the
			// value is null, while "a=" gives an empty one.
			final String name = pos < 0 ? urlDecode(qparam) : urlDecode(qparam.substring(0, pos));
			final String val = pos < 0 ? null : urlDecode(qparam.substring(pos + 1));
			
			params.add(new QueryParam(name, val));
		}
		
		return params;
	}
	
	
	/**
	 * Converts the collection of name/value pairs into key/ value pairs
	 */
	public static String toQueryString(final Iterable params)
	{
		final StringBuilder builder = new StringBuilder();
		
		for (final Object param : params)
		{
			// Elements are joined with '&', each encoded from its toString.
			if (builder.length() > 0) builder.append("&");
			
			builder.append(UrlCodec.urlEncode(toStr(param)));
		}
		
		return builder.toString();
	}
		


	/**
	 * URL encoding of a string, in particular with replacements occurring, for
	 * the sake of remapping Java's default behaviour to be consistent with 
	 * OAuth
	 */
	public static String urlEncode(final String value)
	{
		// Null encodes as an empty string rather than failing.
		if (value == null) return "";

		try
		{
			// Space becomes %20 instead of +, * becomes %2A, and ~ stays literal; e.g. "a b*~"
			// gives "a%20b%2A~".
			return URLEncoder.encode(value, "UTF-8")
					.replace("+", "%20")
					.replace("*", "%2A")
					.replace("%7E", "~");
		}
		catch (final UnsupportedEncodingException e)
		{
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	
	/**
	 * URL decoding of a string.
	 */
	private static String urlDecode(final String str)
	{
		try
		{
			// Decoding turns '+' into a space, matching form encoding.
			return URLDecoder.decode(str, "UTF-8");
		}
		catch (final UnsupportedEncodingException e)
		{
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	
	/**
	 * Creates a {@link Map} from the entries; the first value of a key wins.
	 */
	public static Map<String, String> toMap(final Iterable<? extends Map.Entry> params)
	{
		final Map<String, String> map = new HashMap<String, String>();
		
		if (params != null) 
		{
			for (final Map.Entry param : params)
			{
				// A null key is accepted by HashMap and deduplicated like any other key.
				final String k = toStr(param.getKey());
				
				if (!map.containsKey(k)) map.put(k, toStr(param.getValue()));
			}
		}

		return map;
	}

	
	/**
	 * Attempts to safely get a string representation of the value.
	 */
	private static final String toStr(final Object val)
	{
		if (val == null) return null;
		
		return val.toString();
	}
	
	
	/**
	 * Appends the encoded entries to the URL as a query string.
	 */
	public static String appendQuery(final String url, final Iterable<? extends Map.Entry<String, String>> entries) throws IOException
	{
		final String params = encodeEntries(entries);
		
		// With no entries the URL comes back unchanged, with no trailing '?'.
		if ((params == null) || (params.length() <= 0)) return url;
		
		// '?' starts the query, or '&' joins an existing one, e.g. "x?a=1" plus b=2 gives
		// "x?a=1&b=2".
		return url + ( (url.indexOf("?") < 0) ? '?' : '&') + params;
	}
}

package net.norvilor;

import java.util.Map;

/**
 * A simple piece of data for maintaining a key / value pair.  Also provides
 * basic encoding and convenience use from APIs, given that the underlying 
 * type is an {@link Map.Entry}.
 */
public final class QueryParam implements Map.Entry
{
	/**
	 * Parameter name
	 */
	private final String name;
	
	
	/**
	 * Parameter value
	 */
	private String value;
	
	
	/**
	 * Defines a new instance.
	 */
	public QueryParam(final String name, final String value)
	{
		this.name = name;
		this.value = value;
	}
	
	
	/**
	 * @see Map.Entry#getKey()
	 */
	@Override 
	public final Object getKey()
	{ 
		return name;
	}
	
	
	/**
	 * @see Map.Entry#getValue()
	 */
	@Override 
	public final Object getValue()
	{ 
		return value;
	}
	
	
	/**
	 * @see Map.Entry#setValue(Object)
	 */
	@Override 
	public final Object setValue(final Object value)
	{ 
		// A non-String value throws ClassCastException here.
		return exchangeValue((String) value); 
	}
	
	
	/**
	 * Exchanges the current value for the incoming value, using a return-and-set 
	 * operation.
	 * 
	 * @param next
	 * 		Value to be set.
	 * @return
	 * 		The value before setting.
	 */
	private String exchangeValue(final String next)
	{
		try
		{
			// The finally block runs after the return value is captured, so the old value is
			// returned and the new one stored.
			return this.value;
		}
		finally
		{
			this.value = next;
		}
	}
	
	
	/**
	 * Encodes the query parameters
	 */
	@Override
	public final String toString()
	{
		// Both parts are encoded, so a null value prints as "name=".
		return UrlCodec.urlEncode(name) + "=" + UrlCodec.urlEncode(value);
	}

	
	/**
	 * Based on both the name and the value.
	 */
	@Override
	public final int hashCode()
	{
		final int prime = 31;
		int result = 1;
		
		// Hashes the same fields equals compares, so equal params hash equally; value changes with
		// setValue, and so does the hash.
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		
		return result;
	}

	
	/**
	 * Overridden to provide an actual equality check, based on the underlying
	 * data rather than the object reference.
	 */
	@Override
	public final boolean equals(final Object other)
	{
		if (this == other) return true;
		if (other == null) return false;
		// Exact class match; any other Map.Entry, even with the same key and value, is unequal.
		if (getClass() != other.getClass()) return false;
		
		final QueryParam that = (QueryParam) other;
		
		if (name == null)
		{
			if (that.name != null) return false;
		}
		else if (!name.equals(that.name))
		{
			return false;
		}
		
		if (value == null)
		{
			if (that.value != null) return false;
		}
		else if (!value.equals(that.value))
		{
			return false;
		}
		
		return true;
	}
}

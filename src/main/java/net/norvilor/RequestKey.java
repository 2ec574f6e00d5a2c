package net.norvilor;

import java.io.Serializable;

/**
 * Composite key of a group, a name and a value.
 */
public final class RequestKey implements Serializable
{
	/**
	 * For legacy instance management.
	 */
	private static final long serialVersionUID = 3306534392621038574L;

	
	/**
	 * Group part of the key.
	 */
	private String group;
	
	
	/**
	 * Name part of the key.
	 */
	private String name;
	
	
	/**
	 * Value part of the key.
	 */
	private String value;

	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public final int hashCode()
	{
		// Hashes the three fields equals compares, in group, name, value order, so equal keys hash
		// equally.
		final int prime = 31;
		int result = 1;
		
		result = prime * result + ((group == null) ? 0 : group.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		
		return result;
	}

	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public final boolean equals(final Object other)
	{
		if (this == other) return true;
		if (other == null) return false;
		// Exact class check rather than instanceof; the class is final, so both agree.
		if (getClass() != other.getClass()) return false;
		
		final RequestKey that = (RequestKey) other;
		
		// A null part is equal only to a null part.
		if (group == null)
		{
			if (that.group != null) return false;
		}
		else if (!group.equals(that.group))
		{
			return false;
		}
		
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

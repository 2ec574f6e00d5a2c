package app.state.store;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom {@link Map} implementation that provides the ability to chain maps together, such that
 * missing values in one map access a "parent" map.  Also used to prevent modifications to
 * the parent map from the child map.
 */
public final class FallbackMap extends HashMap<String, Object>
{
	/**
	 * Fixed serialization id; a change makes previously serialized maps unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	
	private Map<String, Object> parent;
	
	
	/**
	 * Defines a new instance.
	 * 
	 * @param parent
	 * 		The parent map
	 */
	public FallbackMap(final FallbackMap parent)
	{
		super();
		
		this.parent = parent;
	}

	
	/**
	 * @see java.util.HashMap#get(java.lang.Object)
	 *     <p>
	 *     Attempts to retrieve the value from this instance.  If missing or
	 *     {@code null}, then it retrieves it from the parent.
	 */
	@Override 
	public final Object get(final Object key)
	{ 
		// A key stored with a null value counts as missing, so the parent's value shows through.
		final Object value = super.get(key);
		
		if (value != null) return value;
		// Lookups recurse up the parent chain; writes only ever land in this map.
		if (parent != null) return parent.get(key);
		
		return null;
	}
}

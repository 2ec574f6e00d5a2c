package app.state;

import java.util.HashMap;
import java.util.Map;

/**
 * Class that provides storage for key/value pairs.
 */
class Registry
{
	/**
	 * Key/ value lookup of all items.
	 */
	private final Map<String, String> data;
	
	
	/**
	 * Defines a new instance.
	 */
	Registry()
	{
		// Starts empty; keys and values are both strings.
		data = new HashMap<String, String>();
	}
}

package app.state;

import android.content.Context;


import java.util.Map;

/**
 * Internal adapter class that provides the Facebook integration.
 */
final class ShareAdapter implements ShareDelegate 
{
	/**
	 * Defines a new instance.
	 * 
	 * @param caller
	 * 		The calling context
	 * @param context
	 * 		The stateful context of data objects
	 */
	ShareAdapter(Context caller, Map<String, Object> context)
	{
		
	}
}

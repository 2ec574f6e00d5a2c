package app.state;

import android.content.Context;

import com.facebook.share.b_2;

import java.util.Map;

/**
 * Internal adapter class that provides the Facebook integration.
 */
final class ShareAdapter implements b_2 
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

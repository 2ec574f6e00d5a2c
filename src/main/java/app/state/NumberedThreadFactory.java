package app.state;

import java.util.concurrent.ThreadFactory;

/**
 * {@link ThreadFactory} that appends a counter to the background thread to account for concurrency.
 */
final class NumberedThreadFactory implements ThreadFactory
{
	/**
	 * Current counter.
	 */
	private int count;
	
	
	/**
	 * Defines a new instance.
	 *
	 * @param executor
	 * 		The owning executor
	 */
	NumberedThreadFactory(final ShareExecutor executor)
	{
		count = 0; 
	}
	
	
	/**
	 * @see ThreadFactory#newThread(Runnable)
	 */
	@Override 
	public final Thread newThread(final Runnable r)
	{
		// Pre-increment numbers threads from 1, so a two-thread pool yields Stateside-Background-1
		// and Stateside-Background-2.
		return new Thread(r, "Stateside-Background-" + (++count));
	}
}

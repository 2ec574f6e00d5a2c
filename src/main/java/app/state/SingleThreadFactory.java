package app.state;

import java.util.concurrent.ThreadFactory;

/**
 * {@link ThreadFactory} that creates a single thread for concurrency isolation.
 */
final class SingleThreadFactory implements ThreadFactory
{
	/**
	 * Defines a new instance.
	 *
	 * @param executor
	 * 		The owning executor
	 */
	SingleThreadFactory(final ShareExecutor executor)
	{
		
	}
	
	
	@Override 
	public final Thread newThread(final Runnable r)
	{
		// Always suffix 0, which stays distinct from the numbered factory because that one counts
		// from 1.
		return new Thread(r, "Stateside-Background-" + 0);
	}
}

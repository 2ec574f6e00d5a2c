package app.state;

/**
 * Task that executes a single unit of work.
 */
final class ShareWorker
{
	/**
	 * Defines a new instance.
	 *
	 * @param executor
	 * 		The owning executor
	 */
	ShareWorker(final ShareExecutor executor)
	{
		
	}
	
	
}

package app.state;

import android.os.Handler;
import android.os.Looper;


import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Core behaviour composite class.
 */
final class ShareExecutor implements ShareDelegate
{
	/**
	 * Used to submit background tasks.
	 */
	private final ExecutorService submitter;
	
	/**
	 * Used to ensure that an action occurs before another.
	 */
	private final ExecutorService isolater;
	
	/**
	 * Contains tasks that provide work.
	 */
	private final Map<String, ShareWorker> workers;
	
	/**
	 * Handler on the main looper, if requested.
	 */
	private Handler flusher;
	
	
	/**
	 * Defines a new instance.
	 * 
	 * @param storage
	 * 		Persistent storage
	 * @param delegate
	 * 		The share delegate
	 * @param mainThread
	 * 		{@code true} if a handler on the main looper should be created.
	 */
	ShareExecutor(final Registry storage, final ShareDelegate delegate, final boolean mainThread)
	{
		// flusher is assigned only when mainThread is true, and stays null otherwise.
		workers = new HashMap<String, ShareWorker>();
		// Two background threads for submitted tasks, named by a counting factory.
		submitter = Executors.newFixedThreadPool(2, new NumberedThreadFactory(this));
		// One thread runs its tasks one at a time in submission order, which gives the
		// before-after guarantee.
		isolater = Executors.newSingleThreadExecutor(new SingleThreadFactory(this));
		
		// worker bound to this executor
		new ShareWorker(this);
		
		// handler bound to the main looper
		if (mainThread) flusher = new Handler(Looper.getMainLooper());
	}
	
	
}

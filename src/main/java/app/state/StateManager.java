package app.state;

import android.content.Context;

import app.state.store.FallbackMap;


import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * <p>
 * Primary hub class that manages collaborators.  To facilitate easy lookup from
 * anywhere, instances are cached statically, underneath the owning {@link Context}.
 * </p>
 */
public class StateManager
{
	/**
	 * Base key, derived from the class name.
	 */
	private static final String CONTINUE_KEY = StateManager.class.getName() + ".continue";
	
	
	/**
	 * Key of the state, derived from {@link #CONTINUE_KEY}.
	 */
	private static final String stateKey = CONTINUE_KEY + ".state";
	
	
	/**
	 * Key of the serialized state, derived from {@link #CONTINUE_KEY}.
	 */
	private static final String stateSerialKey = CONTINUE_KEY + ".stateSer";
	
	
	/**
	 * {Context =&gt; instance} lookup
	 */
	private static final Map<Context, StateManager> instances = new WeakHashMap<Context, StateManager>();
	
	
	/**
	 * Key/value data map
	 */
	private final Registry registry;
	
	
	/**
	 * The stateful context of various data objects.
	 */
	private FallbackMap state;
	
	
	/**
	 * Share callback that receives a read-only view of {@link #state}.
	 */
	private final ShareDelegate shareDelegate;
	
	
	/**
	 * Behaviour delegate that facilitates Facebook.
	 */
	private final ShareExecutor executor;
	
	
	
	/**
	 * Retrieves the singleton reference.
	 * 
	 * @param fb
	 * 		The owning {@link Context}
	 * @param mainThread
	 * 		Ignored; new instances are always created without a main thread handler.
	 * @return
	 * 		The instance
	 */
	public static synchronized StateManager getInstance(final Context fb, final boolean mainThread)
	{
		// Instances are keyed weakly by the Context, so an entry can vanish once the Context is
		// unreachable, and a later call builds a fresh instance.
		StateManager mgr = instances.get(fb);

		if (mgr == null) 
		{
			// The mainThread argument is not passed on; instances made here never have a parent
			// and never get a main-looper handler.
			mgr = new StateManager(fb, null, false);
			
			instances.put(fb, mgr);
		}
		
		return mgr;
	}
	
	
	/**
	 * Defines a new instance.
	 */
	private StateManager()
	{
		this(null, null, true);
	}
	
	
	/**
	 * Defines a new instance.
	 * 
	 * @param caller
	 * 		The calling context
	 * @param parent
	 * 		The instance whose state is used as fallback, or {@code null}
	 * @param mainThread
	 * 		{@code true} if a handler on the main looper should be created.
	 */
	private StateManager(final Context caller, final StateManager parent, final boolean mainThread)
	{
		// State must exist before the adapter is built, since the adapter receives an unmodifiable
		// view of it; later puts through register stay visible in that view.
		state = new FallbackMap((parent != null ? parent.state : null));
		shareDelegate = new ShareAdapter(caller, Collections.unmodifiableMap(state));
		registry = new Registry();
		// Registry and delegate must be built first; the executor takes both.
		executor = new ShareExecutor(registry, shareDelegate, mainThread);
	}
	
	
	/**
	 * @return
	 * 		The underlying share delegate instance
	 */
	public final ShareDelegate getDelegate()
	{
		// Returns the executor, not the adapter held in shareDelegate.
		return executor;
	}
	
	
	/**
	 * Registers a collaborator in the state, under its class name.
	 * 
	 * @param object
	 * 		The collaborator
	 */
	public final void register(final Object object)
	{
		if (object == null)
		{
			throw new NullPointerException("Collaborator is null");
		}
		
		// Keyed by class name, so a second object of the same class replaces the first.
		final String name = object.getClass().getName();
		
		if (name == null) throw new NullPointerException("Name is null");
		if (object == null) throw new NullPointerException("Collaborator is null");
		
		state.put(name, object);
	}
}

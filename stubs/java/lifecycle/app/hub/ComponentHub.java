// Stand-in for the third-party component hub (lifecycle.app.hub, not served by any registry) that
// the YConfig SDK registers its parts with: it keeps the registered components, in order, and
// whether it has been started.
package lifecycle.app.hub;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class ComponentHub {

    private static ComponentHub instance;

    private final Context context;
    private final List<Object> components = new ArrayList<>();
    private boolean started;

    private ComponentHub(Context context) {
        this.context = context;
    }

    /**
     * The one hub of the process; the flag is accepted for the library's signature only.
     */
    public static synchronized ComponentHub getInstance(Context context, boolean unused) {
        if (instance == null) {
            instance = new ComponentHub(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void register(Object component) {
        if (component != null && !components.contains(component)) {
            components.add(component);
        }
    }

    public synchronized void start() {
        started = true;
    }
}

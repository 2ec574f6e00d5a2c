// Stand-in for the Fabric-like kit core that Crashlytics runs on (framework.android.kit.core, not
// served by any registry): gives the kits their logger.
package framework.android.kit.core;

public final class Diagnostics {

    private static final Logger LOGGER = new Logger();

    private Diagnostics() {
    }

    public static Logger logger() {
        return LOGGER;
    }
}

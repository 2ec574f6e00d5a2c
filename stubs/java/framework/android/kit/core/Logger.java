// Stand-in for the kit core's logger (framework.android.kit.core, not served by any registry).
// The project's Crashlytics files only fetch it; they write nothing through it.
package framework.android.kit.core;

public final class Logger {

    Logger() {
    }
}

// Stand-in for the Aviary SDK's LoggerFactory (the Aviary "Feather" photo editor library, which no
// registry serves): only the Logger type that the project's Aviary classes print to.
package com.aviary.android.feather.library.log;

public final class LoggerFactory {

    private LoggerFactory() {
    }

    /** Receives log lines. */
    public interface Logger {
        void log(String message);
    }
}

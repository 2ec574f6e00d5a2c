/*
 * A checked exception that only passes its message to Exception, so callers must declare or catch
 * it.
 */
package com.yahoo.uda.yi13n;

/**
 * Thrown when YI13N cannot be started.
 */
public class YI13NException extends Exception {

    private static final long serialVersionUID = 1825430271430315871L;

    public YI13NException(String message) {
        super(message);
    }
}

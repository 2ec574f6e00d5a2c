/*
 * Declares a single no-argument flush operation for implementers to define.
 */
package com.talmetec.network;

public interface EventFlusher {

    void flush();
}

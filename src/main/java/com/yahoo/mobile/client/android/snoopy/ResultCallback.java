/*
 * Receives the SnoopyError an operation ends with, as produced by Snoopy.errorForStatus.
 */
package com.yahoo.mobile.client.android.snoopy;

@Deprecated
public interface ResultCallback {
    public void onResult(SnoopyError error);
}

/*
 * Exposes a response's status, error and diagnostic text, and its ad groups.
 */
package com.flurry.android.internal;

import java.util.List;

public interface FlurryInternalAdResponse {
    int getStatus();

    List<? extends FlurryInternalAds> getAdsList();

    String getInternalError();

    String getDiagnostics();
}

/*
 * Supplies key-value tracking parameters that the registry merges into the identifiers of every
 * consent request.
 */
package com.talmetec.network;

import java.util.Map;

public interface PrivacyParamsProvider {
    Map<String, String> getTrackingParams();
}

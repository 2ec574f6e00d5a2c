package com.flurry.android;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The user's consent that goes with the collected data: whether the user is in GDPR scope and the
 * consent strings recorded for the user.
 */
public abstract class Consent {

    protected boolean isGdprScope;
    protected Map<String, String> consentStrings;

    protected Consent(boolean isGdprScope, Map<String, String> consentStrings) {
        this.isGdprScope = isGdprScope;
        this.consentStrings = consentStrings == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(consentStrings));
    }

    public boolean isGdprScope() {
        return isGdprScope;
    }

    public Map<String, String> getConsentStrings() {
        return consentStrings;
    }
}

/*
 * Consent that also records whether the user belongs to an Oath property; the GDPR scope and
 * consent strings are handled by Consent.
 */
package com.flurry.android.oath;

import com.flurry.android.Consent;

import java.util.Map;

/**
 * The consent of a user of an Oath property.
 */
public class OathConsent extends Consent {

    /**
     * Set once in the constructor; nothing else in this class reads it.
     */
    private final boolean isOathProperty;

    public OathConsent(boolean isOathProperty, boolean isGdprScope, Map<String, String> consentStrings) {
        super(isGdprScope, consentStrings);
        this.isOathProperty = isOathProperty;
    }

    public boolean isOathProperty() {
        return isOathProperty;
    }
}

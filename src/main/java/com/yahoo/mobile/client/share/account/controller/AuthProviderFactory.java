package com.yahoo.mobile.client.share.account.controller;

import java.security.InvalidParameterException;

/**
 * The factory for auth providers during social sign-in.
 */
public final class AuthProviderFactory {
    // Only allow google now.
    private static String supportedProvider= "google";

    /**
     * Create an auth provider instance.
     *
     * @param providerType the provider type.
     * @return the provider instance.
     */
    public static AuthProvider createProvider(String providerType) {
        // Only "google" is accepted; any other value, including null, throws
        // InvalidParameterException.
        if (!supportedProvider.equals(providerType)) {
            throw new InvalidParameterException("Unsupported provider type " + providerType);
        }
        // Only google is supported now.
        return new GoogleAuthProvider();
    }
}

/*
 * Keeps one lazily created registry of parameter providers, filled asynchronously on the privacy
 * pool. Each consent request reads it to merge all providers' tracking parameters into one map.
 */
package com.talmetec.network;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class PrivacyClientRegistry {
    final Set<PrivacyParamsProvider> clients;
    private static PrivacyClientRegistry instance;

    private PrivacyClientRegistry() {
        // A copy-on-write set lets pool threads add providers while another thread iterates, and
        // it keeps a provider added twice only once.
        clients = new CopyOnWriteArraySet<>();
    }

    static synchronized PrivacyClientRegistry getInstance() {
        if (instance == null) {
            instance = new PrivacyClientRegistry();
        }
        return instance;
    }

    public static void registerClient(@NonNull PrivacyParamsProvider client) {
        if (client == null) {
            throw new NullPointerException("Privacy clients cannot be null");
        }

        PrivacyClientRegistry registry = getInstance();
        // Registration runs later on the pool, so a request made straight after this call may not
        // yet include this client.
        PrivacyThreadPool.execute(new RegisterClientTask(registry, client));
    }

    static Map<String, String> collectParams() {
        Set<PrivacyParamsProvider> providers = getInstance().clients;
        Map<String, String> params = new HashMap<>();

        for (PrivacyParamsProvider provider : providers) {
            // Providers are merged in insertion order, so a later provider overwrites an earlier
            // one's value for the same key.
            params.putAll(provider.getTrackingParams());
        }
        return params;
    }
}

/*
 * Adds one parameter provider to the registry's shared set when run on the privacy pool; a
 * provider already present is kept only once.
 */
package com.talmetec.network;

final class RegisterClientTask implements Runnable {

    private PrivacyParamsProvider client;

    RegisterClientTask(PrivacyClientRegistry registry, PrivacyParamsProvider client) {
        this.client = client;
    }

    @Override
    public final void run() {
        PrivacyClientRegistry.getInstance().clients.add(client);
    }
}

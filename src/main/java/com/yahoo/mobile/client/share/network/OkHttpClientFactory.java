/*
 * Hands out OkHttp clients derived from one lazily created base client, each with the caller's
 * interceptors appended. Every buildClient call goes through newClientBuilder, which creates the
 * shared client once under the class lock and returns a fresh builder from it. Derived clients
 * therefore share its connection pool and dispatcher, while their interceptor lists stay separate.
 */
package com.yahoo.mobile.client.share.network;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Builds {@link OkHttpClient}s derived from a shared base client.
 * @see OkHttpClient.Builder
 */
public class OkHttpClientFactory {
    private static OkHttpClient sharedClient;

    /**
     * New {@link OkHttpClient.Builder} based on the shared client, which is created on first use.
     * @return A new {@link OkHttpClient.Builder} based on the shared client
     */
    private static OkHttpClient.Builder newClientBuilder() {
        synchronized (OkHttpClientFactory.class) {
            if (sharedClient == null) {
                sharedClient = new OkHttpClient();
            }
        }

        return sharedClient.newBuilder();
    }

    /**
     * Builds {@link OkHttpClient}s derived from the shared base client
     * @param interceptors Collection of interceptors to add to the client
     * @return A newly built {@link OkHttpClient}
     */
    public static OkHttpClient buildClient(List<Interceptor> interceptors) {
        OkHttpClient.Builder builder = newClientBuilder();

        // Interceptors are added in list order; a null list throws NullPointerException here.
        for(Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }

        return builder.build();
    }
}

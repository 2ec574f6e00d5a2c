/*
 * Contract for a social sign-in provider: startSignIn begins the flow, and the host activity must
 * forward its activity results so the listener hears the outcome.
 */
package com.yahoo.mobile.client.share.account.controller;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

/**
 * Interface for social sign-in provider.
 */
public interface AuthProvider {
    void startSignIn(@NonNull AppCompatActivity activity,
                     @NonNull AuthListener authListener,
                     @NonNull String account);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}

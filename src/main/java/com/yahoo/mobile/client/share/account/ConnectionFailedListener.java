/*
 * Receives Google API client connection failures for SafetyNetAttestationTask, which registers one
 * through enableAutoManage when it builds its client; each failure carries an error code and
 * message in the ConnectionResult.
 */
package com.yahoo.mobile.client.share.account;

import android.support.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;

final class ConnectionFailedListener implements com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {

    ConnectionFailedListener(SafetyNetAttestationTask task) {
    }

    @Override // com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener
    public final void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        new StringBuilder("Error connecting to Google Play Services.  ").append(connectionResult.getErrorCode()).append(" ").append(connectionResult.getErrorMessage());
    }
}

// Stand-in for Play services' SafetyNet entry point (play-services-safetynet is not served by
// Maven Central). This host has no SafetyNet service, so an attestation answers as a device
// without Play services does: with the "API unavailable" status and no statement.
package com.google.android.gms.safetynet;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public final class SafetyNet {

    private static final Api.ClientKey<UnavailableClient> KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("SafetyNet.API",
            new Api.AbstractClientBuilder<UnavailableClient, Api.ApiOptions.NoOptions>() {
                @Override
                public UnavailableClient buildClient(Context context, Looper looper, ClientSettings settings,
                                                     Api.ApiOptions.NoOptions options,
                                                     GoogleApiClient.ConnectionCallbacks callbacks,
                                                     GoogleApiClient.OnConnectionFailedListener listener) {
                    return new UnavailableClient();
                }
            }, KEY);

    public static final SafetyNetApi SafetyNetApi = new SafetyNetApi() {
        @Override
        public PendingResult<SafetyNetApi.AttestationResult> attest(GoogleApiClient client, byte[] nonce) {
            // The client and nonce are ignored and the result is ready at once, while the real
            // call sends the nonce to the SafetyNet service.
            return PendingResults.immediatePendingResult(
                    (SafetyNetApi.AttestationResult) new UnavailableResult());
        }
    };

    private SafetyNet() {
    }

    private static final class UnavailableResult implements SafetyNetApi.AttestationResult {
        @Override
        public Status getStatus() {
            // A new Status on each call; API_NOT_CONNECTED is a positive code, so isSuccess() is
            // false and callers see a failed attestation.
            return new Status(CommonStatusCodes.API_NOT_CONNECTED, "SafetyNet is not available on this device");
        }

        @Override
        public String getJwsResult() {
            return null;
        }
    }

    /** The SafetyNet service connection, which never connects here. */
    private static final class UnavailableClient implements Api.Client {
        /**
         * connect does nothing and reports nothing, so isConnected stays false, while a real
         * service client connects and calls back.
         */
        @Override public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) { }
        @Override public void disconnect() { }
        @Override public boolean isConnected() { return false; }
        @Override public boolean isConnecting() { return false; }
        @Override public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) { }
        @Override public boolean requiresSignIn() { return false; }
        @Override public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) { }
        @Override public boolean requiresAccount() { return false; }
        @Override public boolean requiresGooglePlayServices() { return true; }
        @Override public boolean providesSignIn() { return false; }
        @Override public Intent getSignInIntent() { return null; }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
        @Override public IBinder getServiceBrokerBinder() { return null; }
        @Override public Feature[] getRequiredFeatures() { return new Feature[0]; }
        @Override public String getEndpointPackageName() { return "com.google.android.gms"; }
        @Override public int getMinApkVersion() { return 0; }
        @Override public Feature[] getAvailableFeatures() { return new Feature[0]; }
    }
}

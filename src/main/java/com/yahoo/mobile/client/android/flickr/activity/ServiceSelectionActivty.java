/*
 * Connects the logged-in user to an outside sharing service and reports the outcome to its caller.
 * onCreate reads the service type and user ID. Type 128 logs in through the Facebook SDK with
 * publish permission and tracks the access token; any other type opens ServiceConnectActivity,
 * whose result comes back with request code 1. onActivityResult forwards every result to the
 * Facebook callback manager, then clears the session's service URL and connected-services caches
 * when a connection may have changed, and finishes with a result. watchConnection registers a
 * token listener for a service ID, and onDestroy removes it.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.internal.CallbackManagerImpl;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlagListener;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;

import java.util.Arrays;

public class ServiceSelectionActivty extends FlickrBaseActivity {
    static final String TAG = ServiceSelectionActivty.class.getSimpleName();

    private CallbackManager callbackManager;
    private com.facebook.AccessTokenTracker accessTokenTracker;
    int serviceTypeId;
    String userId;

    FlagListener     connectionListener;
    String           pendingServiceId;

    FlickrDataHub session;

    /**
     * Returns null for a blank auth URL, so callers must check the result before starting it.
     */
    public static Intent newIntent(Context context, String serviceAuthUrl, int serviceId, String userId) {
        if (!TextUtil.isBlank(serviceAuthUrl)) {
            final Intent intent = new Intent(context, ServiceSelectionActivty.class);
            intent.putExtra("EXTRA_CONNECT_URL", serviceAuthUrl);
            intent.putExtra("EXTRA_SERVICE_ID", serviceId);
            intent.putExtra("EXTRA_USER_ID", userId);
            return intent;
        }
        return null;
    }

    /**
     * onAuth goes out as service_is_connected; failures pass empty strings and false.
     */
    public final void finishWithResult(int resultCode, String serviceId, String accountName, int serviceTypeId, boolean onAuth) {
        final Intent intent = new Intent();
        intent.putExtra("service_id", serviceId);
        intent.putExtra("service_account_name", accountName);
        intent.putExtra("service_type_id", serviceTypeId);
        intent.putExtra("service_is_connected", onAuth);

        setResult(resultCode, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = FlickrConfig.getLoaderForUser(this);

        if (session == null) {
            // serviceTypeId still holds its default 0 here, since the extras are read below.
            finishWithResult(Activity.RESULT_CANCELED, "", "", serviceTypeId, false);
        }

        final Intent intent = getIntent();
        String connectUrl = intent.getStringExtra("EXTRA_CONNECT_URL");
        serviceTypeId = intent.getIntExtra("EXTRA_SERVICE_ID", -1);
        userId = intent.getStringExtra("EXTRA_USER_ID");

        // -1 is the default when the service extra is missing.
        if (serviceTypeId == -1 || TextUtil.isBlank(userId)) {

            finishWithResult(Activity.RESULT_CANCELED, "", "", serviceTypeId, false);
            return;
        }

        // 128 is the Facebook service type
        if (serviceTypeId == 128) {
            com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
            com.facebook.login.LoginManager.getInstance();
            // Logging out first means the login that follows starts with no stored SDK login.
            com.facebook.login.LoginManager.getInstance().logOut();

            com.facebook.login.LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));

            // The callback manager gets the login result through onActivityResult; the tracker,
            // given this activity, follows changes to the access token.
            callbackManager = new CallbackManagerImpl();
            accessTokenTracker =  new ServiceSelectionAccessTokenTracker(this);

        } else {
            // Other service types use the web connect screen.
            ServiceConnectActivity.start(this, 1, connectUrl);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent returnedIntent) {
        // Forwarded first, for every request code, so the SDK sees its login result before the
        // checks below.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, returnedIntent);
        }

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (returnedIntent != null) {
                    int type = returnedIntent.getIntExtra("service_type_id", 0);
                    // The result counts only for the same service type that was requested and a
                    // non-null service ID; anything else falls through to a cancelled result.
                    if (type == serviceTypeId) {
                        String newServiceId = returnedIntent.getStringExtra("service_id");
                        String newServiceAcctName = returnedIntent.getStringExtra("service_account_name");

                        if (newServiceId != null) {
                            //The service accounts may have changed.
                            session.serviceUrlCache.clear();

                            session.connectedServicesCache.clear(userId);
                            finishWithResult(Activity.RESULT_OK, newServiceId, newServiceAcctName, serviceTypeId, true);
                            return;
                        }
                    }
                }
            } else if (resultCode == 999) {

                session.serviceUrlCache.clear();
                session.connectedServicesCache.clear(userId);
            }
            finishWithResult(Activity.RESULT_CANCELED, "", "", serviceTypeId, false);

        } else {
            // For any other request code, success clears the caches and leaves the screen open
            // without setting a result; failure ends as cancelled.
            if (resultCode == RESULT_OK) {

                session.serviceUrlCache.clear();
                session.connectedServicesCache.clear(userId);
                return;
            }
            finishWithResult(Activity.RESULT_CANCELED, "", "", serviceTypeId, false);          
        }

        new StringBuilder("onActivity result: requestCode=").append(requestCode).append("; resultCode=").append(resultCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }

        // Stop listening for the service connection status.
        if (session != null && pendingServiceId != null && connectionListener != null) {
            // Uses the same type 128, service ID and listener that watchConnection registered.
            session.serviceTokenManager.removeListener(128, pendingServiceId, connectionListener);
        }
    }

    // Starts listening for the connection status of the given Facebook service account.
    static void watchConnection(ServiceSelectionActivty activity, String serviceId) {
        // The ID and the returned listener are kept for onDestroy; session must be non-null when
        // this is called.
        activity.pendingServiceId = serviceId;
        activity.connectionListener = activity.session.serviceTokenManager.request(128, activity.pendingServiceId, new ServiceSelectionTokenListener(activity));
    }
}

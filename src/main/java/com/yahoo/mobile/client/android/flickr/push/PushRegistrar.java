package com.yahoo.mobile.client.android.flickr.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.internal.Utility;
import com.facebook.internal.Validate;
import com.facebook.internal.WebDialog;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;

/**
 * PushRegistrar is responsible for managing device registration
 * and account subscription to push notification tags.
 */
public class PushRegistrar {
   
    /**
     * One shared receiver instance, so unregister removes the same object register added.
     */
    private static GCMRegistrationReceiver gcmReceiver;

    /**
     * Registers the receiver for GCM registration results and then
     * syncs the subscription of the logged in account.
     * 
     * @param context the current application Context object
     */
    public static void register(Context context) {
        if (gcmReceiver == null) {
            gcmReceiver = new GCMRegistrationReceiver();
        }
        // Registered on the local broadcast manager, so it only sees results broadcast in-process.
        LocalBroadcastManager.getInstance(context).registerReceiver(
        		gcmReceiver, new IntentFilter("com.yahoo.platform.mobile.messaging.GCM_REGISTRATION_RESULT"));
        syncSubscription(context);
    }

    /**
     * Subscribes the logged in account to push notifications.
     * 
     * Nothing is done if there is no account logged in or notifications are disabled.
     * If the account is not push registered yet, the device is also subscribed to the "FAND" tag.
     * 
     * @param context the current application Context object
     */
    public static void syncSubscription(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("The application Context object can not be null.");
        }

        String accId = null;
        String userGuid = null;
        AuthManager authManager = AuthManager.getInstance(context);
        FlickrSession dataAcc = authManager.getSession();
        if (dataAcc != null) {
            accId = dataAcc.getAccountId();
            userGuid = dataAcc.getGuid();
        }
        
        // An account id and a guid are both required; either missing means no subscription.
        if (TextUtils.isEmpty(accId) || TextUtils.isEmpty(userGuid))
            return;
        
        AppPreferences prefs = ProfileStoreRegistry.getStore(context, accId);

        if (!prefs.isNotifications()) {
        	return;
        }
        
        PushRegistry regManager = PushRegistry.getInstance(context);
        // The tag subscription only runs until the push-registered flag is set by a successful
        // callback.
        if (!prefs.isPushRegistered()) {
        	subscribe(context, "FAND");
        }
        // The account SDK holds the account (and its cookies) under its name, the yid.
        regManager.subscribe(dataAcc.getAccountName());
    }


    /**
     * Disables push notifications for the logged in account.
     * 
     * All notifications are cancelled and the registration receiver is unregistered.
     * Nothing else is done if there is no account logged in.
     * 
     * @param context the current application Context object
     */
    public static void unregister(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("The application Context object can not be null.");
        }
        
        // Notifications are cleared and the receiver removed even when no account is logged in.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
        	manager.cancelAll();
        }
        
        if (gcmReceiver != null) {
        	LocalBroadcastManager.getInstance(context).unregisterReceiver(gcmReceiver);
        }
        String accId = null;
        FlickrSession dataAcc = AuthManager.getInstance(context).getSession();
        if (dataAcc != null) {
        	accId = dataAcc.getAccountId();
        }
        if (accId == null) {
        	return;
        }
        PushRegistry regManager = PushRegistry.getInstance(context);
        // A session without a Yahoo guid (an older login) had no account subscribed (see
        // syncSubscription), so there is none to unsubscribe.
        if (!TextUtils.isEmpty(dataAcc.getGuid())) {
            regManager.unsubscribe(dataAcc.getAccountName());
        }
        
        FlickrDataHub acc = FlickrConfig.getLoaderForUser(context);
        if (acc != null) {
            String dataUserId = acc.getUserId();
            if (dataUserId != null) {
            	acc.pushUnregistrationManager.subscribe("FAND", new DisablePushCallback(context, dataUserId));
            }
        }
        AppPreferences prefs = ProfileStoreRegistry.getStore(context, accId);
        // The flag is cleared immediately, before the unsubscribe callback also clears it on
        // completion.
        prefs.setPushRegistered(false);
    }

    /**
     * Subscribes the device to push notifications for the given id.
     * 
     * @param context the application Context to use
     * @param userId the id to subscribe with
     */
    public static void subscribe(Context context, final String userId) {
        // A null id is ignored, so a failed registration result never reaches the subscriber.
        if (userId == null) {
            return;
        }
        FlickrDataHub loader = FlickrConfig.getLoaderForUser(context);
        if (loader != null) {
            String dataUserId = loader.getUserId();
            if (dataUserId == null) {
                return;
            }

            String deviceId = com.yahoo.mobile.client.share.account.util.AccountUtils.getDeviceId(context);
            // The callback is keyed by the loader's user id, which decides whose stored flag is
            // set on completion.
            loader.pushRegistrationManager.subscribe(userId, deviceId, new EnablePushCallback(context, dataUserId));
        }
    }
	private String applicationId;
	private String graphPath;
	private Context context;
	private Bundle parameters;
	private WebDialog.OnCompleteListener callback;
	private AccessToken accessToken;

	/**
	 * When a current token exists it supplies the app id at build time; otherwise a default
	 * application id is required.
	 */
	public PushRegistrar(Context context, String graphPath, Bundle parameters) {
		this.accessToken = AccessToken.getCurrentAccessToken();
		if (this.accessToken == null) {
            // Without a token, fall back to the default application ID
            String applicationId = Utility.getMetadataApplicationId(context);

            if (applicationId != null) {
            	this.applicationId = applicationId;
            } else {
                throw new FacebookException(
                        "Attempted to create a builder without a valid access token or a valid default Application ID.");
            }
        }
	
		initialize(context, graphPath, parameters);
	}

	/**
	 * An explicit null application id falls back to the default one before being checked.
	 */
	public PushRegistrar(Context context, String applicationId, String graphPath, Bundle parameters) {
		if (applicationId == null) {
            applicationId = Utility.getMetadataApplicationId(context);
        }

        Validate.notNull(applicationId, "applicationId");
        this.applicationId = applicationId;

        initialize(context, graphPath, parameters);
	}
public WebDialog build() {
    // A token's own app id and access token take precedence over the stored application id.
    if (this.accessToken != null) {
        this.parameters.putString("app_id", this.accessToken.getApplicationId());
        this.parameters.putString("access_token", this.accessToken.getToken());
    } else {
        this.parameters.putString("app_id", this.applicationId);
    }

    return new WebDialog(this.context, this.graphPath, this.parameters, 0, this.callback);
}

public String getApplicationId() {
    return this.applicationId;
}

public Context getContext() {
    return this.context;
}

public WebDialog.OnCompleteListener getCallback() {
    return this.callback;
}

public Bundle getParameters() {
    return this.parameters;
}

public PushRegistrar setCallback(final WebDialog.OnCompleteListener callback) {
    this.callback = callback;
    return this;
}

public int getFlags() {
    return 0;
}

    private void initialize(final Context context, final String graphPath, final Bundle parameters) {
        this.context = context;
        this.graphPath = graphPath;

        // A null bundle is replaced so build can always add parameters.
        if (parameters != null) {
            this.parameters = parameters;
        } else {
            this.parameters = new Bundle();
        }
    }

}

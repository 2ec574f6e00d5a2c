/*
 * Signs in, gives the account a guid and updates the session's id, then calls
 * PushRegistrar.register directly. It waits until the user's profile store marks push as
 * registered, then checks that the service's recorded push tokens for the user are exactly FAND.
 */
package com.yahoo.mobile.client.android.flickr.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.share.account.controller.AccountPreferenceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * With ada signed in, the registration the app runs at its start (and after a sign-in)
 * registers her device for push with the service.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrarJobTest {

    @Test
    public void registerSubscribesDeviceForPush() throws Exception {
        Context context = JobRun.signInAda();
        // The Yahoo account's side of ada's sign-in: her guid, and her Yahoo id on the session.
        Account yahoo = new Account("ada", AccountPreferenceKeys.getAccountTypeName(context));
        // The account type comes from AccountPreferenceKeys, so this is the account the session
        // reads its guid from.
        AccountManager.get(context).setUserData(yahoo, "guid", "ADAGUID");
        AuthManager.getInstance(context).updateYid("ada");
        // Confirms the guid has reached the session before registering.
        assertEquals("ADAGUID", AuthManager.getInstance(context).getSession().getGuid());

        AppPreferences prefs = ProfileStoreRegistry.getStore(context, JobRun.ADA);
        // Not registered yet, so the flag set later can only come from register.
        assertTrue(!prefs.isPushRegistered());
        PushRegistrar.register(context);
        // Registration finishes asynchronously, hence the wait on the profile store's flag.
        JobRun.waitFor(prefs::isPushRegistered);
        assertEquals(Collections.singletonList("FAND"), standin.flickr.ShadowFlickr.pushTokens(JobRun.ADA));
    }
}

package com.yahoo.mobile.client.android.flickr;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.controller.AccountPreferenceKeys;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the job tests share: a signed-in session on the engine stand-in, the start, and waiting. */
public final class JobRun {
    public static final String ADA = "10001@N01";

    private JobRun() {
    }

    /** Fresh service data, and ada's session saved as the sign-in saves it (token-ada). */
    public static Context signInAda() {
        standin.flickr.ShadowFlickr.reset();
        Context context = RuntimeEnvironment.getApplication();
        AuthManager.getInstance(context).saveSession("token-ada", "secret-ada", "ada", ADA, "ada");
        FlickrFactory.getFlickr().setToken("token-ada", "secret-ada");
        // The account SDK's side of the sign-in: ada's device account, made the active one.
        android.accounts.AccountManager.get(context).addAccountExplicitly(
                new android.accounts.Account("ada", AccountPreferenceKeys.getAccountTypeName(context)), null, null);
        AccountManager2.getInstance(context).removeAccount("ada");
        return context;
    }

    /** The launcher started as Android starts it; signed in, that is MainActivity. */
    public static Activity startApp() throws Exception {
        return StartApp.launch();
    }

    /** Runs the activity that the given one started last, created, started and resumed. */
    public static Activity next(Activity from) throws Exception {
        Intent next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        assertTrue("nothing was started", next != null && next.getComponent() != null);
        return StartApp.start(next);
    }

    /** How long the tests' waits may last: wall-clock time, so it holds on a loaded machine too. */
    public static final long WAIT_MILLIS = 120_000;

    /**
     * Runs the main looper until the condition holds (engine answers come on other threads), moving
     * the host's clock by the real time that passed on each turn, as a device's clock runs, so that
     * delayed work on the app's threads runs too. A turn moves it by 100 ms at most, so that a slow
     * turn on a busy machine does not run past what shows only for a while (a snackbar).
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        long last = System.currentTimeMillis();
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(Math.min(now - last, 100), TimeUnit.MILLISECONDS);
            last = now;
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}

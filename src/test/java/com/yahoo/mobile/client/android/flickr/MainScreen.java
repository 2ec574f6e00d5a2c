/*
 * A thin layer over JobRun and StartApp for the main-screen tests. It adds two things: a session
 * whose yid is set after signInAda, and as, which switches the shared Flickr client to another
 * user's token for one call and then back to ada's. start signs in with the yid before it launches
 * the app.
 */
package com.yahoo.mobile.client.android.flickr;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;


import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/** What the main-screen job tests share: the signed-in start, waiting with the clock running, another user's call. */
public final class MainScreen {
    private MainScreen() {
    }

    /** Ada signed in, with her Yahoo account's name as the session's yid, as the sign-in saves it. */
    public static Context signIn() {
        Context context = JobRun.signInAda();
        // signInAda alone leaves the yid unset; setting it here matches a finished sign-in.
        AuthManager.getInstance(context).updateYid("ada");
        return context;
    }

    /** Ada signed in and the app started: MainActivity. */
    public static Activity start() throws Exception {
        signIn();
        return JobRun.startApp();
    }

    /** Runs the main looper, its clock moving, until the condition holds (layout passes need frames). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Uses JobRun's wait unchanged, so the 120-second wall-clock limit and the moving looper
        // clock apply here too.
        JobRun.waitFor(done);
    }

    public static List<String> texts(View view) {
        // Gives StartApp's visible-text walk, in depth-first order.
        return StartApp.texts(view);
    }

    /** Makes one engine call as another user (token-bob...), then gives ada's token back. */
    public static void as(String token, Function<FlickrResponseListener, Long> call) throws InterruptedException {
        // The secret is derived from the token, e.g. token-bob gives secret-bob, matching the
        // token-ada and secret-ada pair that signInAda uses.
        FlickrFactory.getFlickr().setToken(token, token.replace("token", "secret"));
        CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the anonymous listener record success while staying effectively
        // final; countDown before await orders the write before the read.
        boolean[] ok = {false};
        call.apply(new FlickrResponseListener() {
            @Override
            protected int onSuccess() {
                ok[0] = true;
                done.countDown();
                // Both callbacks return 0 and count down once, so either answer ends the wait.
                return 0;
            }

            @Override
            protected int onFailure(int status) {
                done.countDown();
                return 0;
            }
        });
        // Waits at most ten seconds; await returns false on timeout instead of throwing.
        boolean answered = done.await(10, TimeUnit.SECONDS);
        // Ada's token is restored before the assertion, so even a failed call leaves her token on
        // the client.
        FlickrFactory.getFlickr().setToken("token-ada", "secret-ada");
        assertTrue("engine call failed", answered && ok[0]);
    }
}

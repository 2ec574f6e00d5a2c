/*
 * Checks the floating feedback button in a non-release build. The first test follows a web link to
 * the in-app page, collects the service start the resumed page asks for, and runs the service by
 * hand. It then taps the floated button and expects the feedback form to start from that page. The
 * second test starts the service twice and checks that a crash still reaches the handler installed
 * before it. It swaps the process-wide default uncaught-exception handler and restores it in
 * finally, so later tests keep the original.
 */
package com.yahoo.mobile.client.android.flickr.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.flickr.activity.DeepLinkingActivity;
import com.yahoo.mobile.client.android.flickr.activity.WebViewActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.libs.feedback.UserFeedbackActivity;
import com.yahoo.mobile.client.share.apps.ApplicationBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * Job 59, the feedback bug: in a build that is not a release (IS_RELEASE is not set in
 * yappconfig.xml) and with ada's "Show feedback bug" setting on (its default), a screen that
 * resumes (here the in-app web page a link opens) starts FeedbackService, which floats the bug
 * button over the screen; a tap on the bug opens the feedback form over that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackBugJobTest {

    @Test
    public void bugFloatsAndOpensFeedback() throws Exception {
        Context context = JobRun.signInAda();
        // The scenario needs a non-release config; asserting it first makes a release config fail
        // here instead of at the missing service start.
        assertFalse(ApplicationBase.getBooleanConfig("IS_RELEASE"));
        Application app = RuntimeEnvironment.getApplication();
        // A plain activity, set up empty, acts as the caller so that what the link launch starts
        // can be read from its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DeepLinkingActivity.launch(caller, Uri.parse("https://www.flickr.com/help/terms"), TelemetryScreen.COMMENTS);
        Activity link = JobRun.next(caller);
        Intent[] web = new Intent[1];
        // The one-element array keeps the first intent the lambda sees; once web[0] is set, the
        // short-circuit stops reading the started-activity queue, which would otherwise consume
        // later entries.
        JobRun.waitFor(() -> web[0] != null || (web[0] = shadowOf(link).getNextStartedActivity()) != null);
        assertEquals(WebViewActivity.class.getName(), web[0].getComponent().getClassName());
        Activity page = StartApp.start(web[0]);

        Intent bug = null;
        // Drains the application's queue of started services and keeps the last FeedbackService
        // start; other services started while the page resumed are skipped.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (FeedbackService.class.getName().equals(started.getComponent().getClassName())) {
                bug = started;
            }
        }
        // Both parts matter: the service must have been started, and with the show_bug action.
        assertTrue("the bug was not asked for", bug != null && "show_bug".equals(bug.getAction()));
        // Robolectric only records service starts, so the service is created and given the
        // captured intent by hand.
        FeedbackService service = Robolectric.buildService(FeedbackService.class, bug).create()
                .startCommand(0, 1).get();
        // The shadow window manager lists the views added to it, so finding the button there shows
        // it was floated as its own window.
        List<View> floating = ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews();
        assertTrue(floating.toString(), floating.contains(service.bugButton));
        assertTrue(service.bugButton instanceof ImageButton);

        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same point read as a tap; the looper is then idled
        // so posted click handling runs before the started activity is read.
        service.bugButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        service.bugButton.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        // The form is expected on the page's activity, over that screen, so it is read from the
        // page's shadow and not the application's.
        Intent form = shadowOf(page).getNextStartedActivity();
        assertEquals(UserFeedbackActivity.class.getName(), form.getComponent().getClassName());
    }

    @Test
    public void crashAfterTwoShowsReachesTheAppHandler() throws Exception {
        JobRun.signInAda();
        // The current default handler is saved so the finally block can put it back for other
        // tests in the same JVM.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handed = new Throwable[1];
        // A recording handler plays the app's handler; whatever throwable it captures is what the
        // assertion checks.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handed[0] = ex);
        try {
            // two screens resume one after the other, each asking for the bug
            Intent show = new Intent(RuntimeEnvironment.getApplication(), FeedbackService.class).setAction("show_bug");
            // Two start commands, ids 1 and 2, on one instance model two screens asking for the
            // bug in turn, so the service's start handling runs twice.
            FeedbackService service = Robolectric.buildService(FeedbackService.class, show).create()
                    .startCommand(0, 1).startCommand(0, 2).get();
            RuntimeException crash = new RuntimeException("crash");
            // Calls whatever default handler is installed now, so the crash passes through
            // anything the service put in front; it must arrive at the recording handler
            // unchanged.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(crash, handed[0]);
            // The service itself must not be left as the process's default handler.
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() != service);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}

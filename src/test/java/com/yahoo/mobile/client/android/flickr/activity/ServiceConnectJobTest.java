/*
 * Runs two share-to-service flows from ShareActivity through to a post delivered by the service.
 * Robolectric only records started activities and results. So each test takes the next started
 * intent, launches it with StartApp and passes results back with receiveResult along the share →
 * detail → selection (→ web page) chain. connected() reads ada's linked services, and shares()
 * reads bob's notifications, briefly switching the client's token to bob's. The post is sent from
 * a queue after the detail screen finishes, so each test waits for the queue's private "pending"
 * list to empty before checking bob's notifications.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.share.flickr.FlickrEvent;
import com.yahoo.mobile.client.android.share.flickr.FlickrNotification;
import com.yahoo.mobile.client.android.share.flickr.FlickrService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.flickr.ShadowFlickr;

/**
 * Job 48 (and job 47's post to a service): ada shares bob's photo "Heron" to Facebook, which she
 * has not connected. ShareActivity's Facebook row opens ShareDetailActivity with the service's
 * connect URL, which connects her through ServiceSelectionActivty (the Facebook login hands it a
 * publish token; the app sends it with setServiceToken); her post then goes to the service.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceConnectJobTest {
    /**
     * Bob's photo that ada shares, and bob's user id that goes with it into the share intent.
     */
    private static final String HERON = "50005";
    private static final String BOB = "10002@N01";

    @Test
    public void connectingFacebookFromTheShareScreenLetsAdaPostThere() throws Exception {
        JobScreens.signIn();
        Activity main = JobScreens.host();
        Activity share = StartApp.start(ShareActivity.createPhotoIntent(main, HERON, BOB, TelemetryScreen.LIGHTBOX));
        JobRun.waitFor(() -> JobScreens.texts(share).contains("Facebook"));
        // Before connecting, the account has only tumblr linked, so the Facebook row must go
        // through the connect step.
        assertEquals(Collections.singletonList("tumblr"), connected());

        JobScreens.clickText(share, "Facebook");
        // The row's click starts the detail screen asynchronously; peek leaves the intent in place
        // for JobRun.next to take.
        JobRun.waitFor(() -> shadowOf(share).peekNextStartedActivity() != null);
        Activity detail = JobRun.next(share);

        // The detail screen asks to connect the service first.
        Intent connect = shadowOf(detail).getNextStartedActivity();
        // The connect step is delegated to ServiceSelectionActivty with the service id as an int
        // extra; -1 would mean the extra is absent.
        assertEquals(ServiceSelectionActivty.class.getName(), connect.getComponent().getClassName());
        assertEquals(128, connect.getIntExtra("EXTRA_SERVICE_ID", -1));
        // Robolectric never launches a started intent itself, so the selection screen is started
        // from it by hand.
        Activity selection = StartApp.start(connect);

        // Facebook's login part: ada grants the publish permission.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-ada", "flickr", "fb-ada",
                Collections.singleton("publish_actions")));
        // Setting the SDK's current token is what moves the selection screen on; it finishes once
        // it has sent the token.
        JobRun.waitFor(selection::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(selection).getResultCode());
        // Facebook is appended after the existing tumblr link.
        assertEquals(Arrays.asList("tumblr", "facebook"), connected());

        // The selection screen's result has to be handed back to the detail screen by hand, using
        // the intent it was started with.
        shadowOf(detail).receiveResult(connect, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
        ((EditText) detail.findViewById(R.id.activity_share_detail_message)).setText("Look at this heron");
        JobScreens.clickText(detail, "Done");
        // Done finishes the detail screen at once; the post itself goes through the share queue
        // afterwards.
        assertTrue(detail.isFinishing());

        // The post reaches the service: bob hears that ada shared his photo on Facebook.
        Object queue = ((ShareDetailActivity) detail).appComponent.sharePostQueue;
        // The queue keeps its work in a private "pending" list, read by reflection; empty means
        // the post was sent.
        JobRun.waitFor(() -> ((List<?>) ReflectionHelpers.getField(queue, "pending")).isEmpty());
        assertEquals(Collections.singletonList("Facebook"), shares());
    }

    /**
     * Twitter connects on the service's web page (ServiceConnectActivity): ada approves the link
     * on the page, which the service records and which then goes to the return URL with the
     * linked account; the detail screen takes that account, and her post reaches Twitter.
     */
    @Test
    public void theWebConnectPageLinksTwitterAndAdaPostsThere() throws Exception {
        JobScreens.signIn();
        Activity main = JobScreens.host();
        Activity share = StartApp.start(ShareActivity.createPhotoIntent(main, HERON, BOB, TelemetryScreen.LIGHTBOX));
        JobRun.waitFor(() -> JobScreens.texts(share).contains("Twitter"));
        JobScreens.clickText(share, "Twitter");
        JobRun.waitFor(() -> shadowOf(share).peekNextStartedActivity() != null);
        Activity detail = JobRun.next(share);
        Intent select = shadowOf(detail).getNextStartedActivity();
        Activity selection = StartApp.start(select);
        Intent open = shadowOf(selection).getNextStartedActivity();
        // Twitter is not connected through an SDK login, so the selection screen opens the web
        // connect page.
        assertEquals(ServiceConnectActivity.class.getName(), open.getComponent().getClassName());
        Activity web = StartApp.start(open);

        WebView page = (WebView) web.findViewById(R.id.activity_service_connect_webview);
        String url = JobScreens.read(l -> JobScreens.flickr().getUrlToConnectToService(9, "oob:///", l), l -> l.getContentUrl());
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // Reports the approval page as started in the page's WebViewClient. Loading it is what
        // closes the web screen, so no page content is needed.
        shadowOf(page).getWebViewClient().onPageStarted(page, ShadowFlickr.approveConnectPage(url), null);
        assertTrue(web.isFinishing());
        // Twitter is recorded as linked before any result flows back up the chain.
        assertEquals(Arrays.asList("tumblr", "twitter"), connected());

        // Results go back one screen at a time: web page to selection, then selection to detail.
        shadowOf(selection).receiveResult(open, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        assertTrue(selection.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selection).getResultCode());
        shadowOf(detail).receiveResult(select, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
        // The detail screen shows the linked account taken from the returned result.
        assertEquals("twitter", ((TextView) detail.findViewById(R.id.activity_share_detail_account)).getText().toString());

        ((EditText) detail.findViewById(R.id.activity_share_detail_message)).setText("A heron by bob");
        JobScreens.clickText(detail, "Done");
        Object queue = ((ShareDetailActivity) detail).appComponent.sharePostQueue;
        JobRun.waitFor(() -> ((List<?>) ReflectionHelpers.getField(queue, "pending")).isEmpty());
        assertEquals(Collections.singletonList("Twitter"), shares());
    }

    /** The services ada has connected, as the service lists them. */
    private static List<String> connected() throws InterruptedException {
        // Lists the service ids in the order the service returns them; the asserts depend on that
        // order.
        FlickrService[] services = JobScreens.read(l -> JobScreens.flickr().getShareServices(l), l -> l.getServicesList());
        List<String> out = new ArrayList<>();
        for (FlickrService s : services) {
            out.add(s.getServiceId());
        }
        return out;
    }

    /** The services through which bob's photos were shared, from bob's notifications. */
    private static List<String> shares() throws InterruptedException {
        // Bob's notifications can only be read with his token. The finally block puts ada's token
        // back even if the read fails, so the rest of the test still acts as ada.
        JobScreens.flickr().setToken("token-bob", "secret-bob");
        try {
            FlickrNotification[] list = JobScreens.read(l -> JobScreens.flickr().getFlickrNotifications(1, 50, 0, l),
                    l -> l.getNotifications());
            List<String> out = new ArrayList<>();
            for (FlickrNotification n : list) {
                for (FlickrEvent e : n.getEvents()) {
                    // Only "share" events count; their content names the service the photo went
                    // to.
                    if ("share".equals(e.getType())) {
                        out.add(e.getContent());
                    }
                }
            }
            return out;
        } finally {
            JobScreens.flickr().setToken("token-ada", "secret-ada");
        }
    }
}

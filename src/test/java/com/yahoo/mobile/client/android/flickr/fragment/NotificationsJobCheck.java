package com.yahoo.mobile.client.android.flickr.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.push.FlickrSNPReceiver;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Job 24: a push while the main screen shows brings the new-notification snackbar; its View
 * action opens the notifications tab, which lists what bob did to ada's photos.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsJobCheck {

    @Test
    public void snackbarOpensNotificationsList() throws Exception {
        Context context = MainScreen.signIn();
        MainScreen.as("token-bob", l -> FlickrFactory.getFlickr().addFavorite("50002", null, null, l));
        MainScreen.as("token-bob", l -> FlickrFactory.getFlickr().addComment("50001", "Again!", null, null, l));
        Activity main = JobRun.startApp();
        View window = main.getWindow().getDecorView();

        context.sendBroadcast(new Intent("com.yahoo.snp.android.notif." + context.getPackageName())
                .setClass(context, FlickrSNPReceiver.class)
                .putExtra("notification", "{\"loc-key\":\"new_contact\",\"loc-args\":[\"Bob Marsh\"]}"));
        try {
            MainScreen.waitFor(() -> MainScreen.texts(window).contains(main.getString(R.string.new_notification, 1)));
        } catch (AssertionError e) {
            System.out.println("DIAG count " + com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry
                    .getCurrentStore(context).getPushNotificationCount() + " posted "
                    + org.robolectric.Shadows.shadowOf((android.app.NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE)).size() + " texts " + MainScreen.texts(window));
            main.findViewById(R.id.fragment_navigation_notifications).performClick();
            ListView l = main.findViewById(R.id.fragment_notifications_list);
            try {
                MainScreen.waitFor(() -> l.getChildCount() > 0);
            } catch (AssertionError e2) {
                System.out.println("DIAG list " + l.getAdapter() + " " + (l.getAdapter() == null ? -1 : l.getAdapter().getCount()));
            }
            System.out.println("DIAG list texts " + MainScreen.texts(l));
            throw e;
        }
        View action = find(window, main.getString(R.string.snackbar_action_view));
        action.performClick();

        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(3, pager.getCurrentItem());
        ListView list = main.findViewById(R.id.fragment_notifications_list);
        MainScreen.waitFor(() -> list.getChildCount() == 2);
        List<String> rows = MainScreen.texts(list);
        assertTrue(rows.toString(), rows.size() >= 2 && rows.stream().allMatch(r -> !r.isEmpty()));
        assertTrue(rows.toString(), rows.stream().filter(r -> r.contains("Bob Marsh")).count() >= 2);
    }

    private static View find(View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

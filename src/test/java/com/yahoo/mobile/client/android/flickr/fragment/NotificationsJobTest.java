/*
 * Checks that a push arriving while the main screen shows raises a snackbar, and that its View
 * action opens the notifications tab. The tab must list both this run's actions and the seeded
 * ones. Before the app starts, two other accounts fave and comment on one photo through the
 * service client. A broadcast shaped like a push then goes straight to FlickrSNPReceiver. find
 * locates the snackbar's action by its label, and each list row is built from the adapter and read
 * for its text.
 */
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

import java.util.ArrayList;
import java.util.List;

/**
 * Job 24: a push while the main screen shows brings the new-notification snackbar; its View
 * action opens the notifications tab, which lists what bob and cleo did to ada's photos: just now,
 * and before (the faves and comments the service held from the start).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsJobTest {

    @Test
    public void snackbarOpensNotificationsList() throws Exception {
        Context context = MainScreen.signIn();
        // Both actions are made before the app starts, so they are the two newest entries when the
        // list loads.
        MainScreen.as("token-cleo", l -> FlickrFactory.getFlickr().addFavorite("50001", null, null, l));
        MainScreen.as("token-bob", l -> FlickrFactory.getFlickr().addComment("50001", "Again!", null, null, l));
        Activity main = JobRun.startApp();
        View window = main.getWindow().getDecorView();

        // The action string includes the package name, and the class is set explicitly, so the
        // broadcast reaches that receiver alone. The notification extra is the push payload as
        // JSON.
        context.sendBroadcast(new Intent("com.yahoo.snp.android.notif." + context.getPackageName())
                .setClass(context, FlickrSNPReceiver.class)
                .putExtra("notification", "{\"loc-key\":\"new_contact\",\"loc-args\":[\"Bob Marsh\"]}"));
        // new_notification formatted with 1 is the text the snackbar must show for one new item.
        MainScreen.waitFor(() -> MainScreen.texts(window).contains(main.getString(R.string.new_notification, 1)));
        View action = find(window, main.getString(R.string.snackbar_action_view));
        action.performClick();

        ViewPager pager = main.findViewById(R.id.pager);
        // Page index 3 of the pager is the notifications tab.
        assertEquals(3, pager.getCurrentItem());
        ListView list = main.findViewById(R.id.fragment_notifications_list);
        // the 2 of this run first, then the seed's: bob's comment, his faves of two photos, cleo's fave
        MainScreen.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        List<String> rows = new ArrayList<>();
        List<String> older = new ArrayList<>();
        // Each row is built by getView with no view to reuse, so its text is read even if the row
        // is off screen.
        for (int i = 0; i < 6; i++) {
            (i < 2 ? rows : older).addAll(MainScreen.texts(list.getAdapter().getView(i, null, list)));
        }
        assertTrue(older.toString(), older.contains("Bob Marsh commented on your photo")
                && older.contains("Bob Marsh faved your photo") && older.contains("Cleo Park faved your photo"));
        assertTrue(rows.toString(), rows.contains("Bob Marsh commented on your photo"));
        assertTrue(rows.toString(), rows.contains("Cleo Park faved your photo"));
        // the service's dates are in seconds: what happened moments ago reads so
        assertTrue(rows.toString(), rows.contains(main.getString(R.string.time_eplapsed_in_moment)));
    }

    private static View find(View root, String text) {
        // contentEquals compares against any CharSequence, so a styled label still matches the
        // plain string. The search is depth-first in child order and returns the first match, or
        // null; a null makes the performClick above fail the test.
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

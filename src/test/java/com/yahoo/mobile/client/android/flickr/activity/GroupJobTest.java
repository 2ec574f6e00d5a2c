/*
 * Group screen tests run against the service's seeded data. The tests sign in, open a group and
 * poll the screen's texts with JobRun.waitFor. Membership changes are checked by reading the
 * service through JobScreens.read inside waitForService. Two tests swap in a seed file that gives
 * Garden Birds rules via the flickr.seed system property, and always clear it in finally so later
 * tests get the default seed. The last test reaches the group from the profile's Groups tab and
 * checks the pool grid's laid-out tiles and one topic.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 34: ada opens the group "Sea and Shore" as the app opens a group; the screen shows its name,
 * member count, discussions and pool from the service, its about overlay and its member list.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobTest {
    static final String SEA = "30001@N01";

    @Test
    public void groupScreenShowsPoolTopicsAboutAndMembers() throws Exception {
        JobScreens.signIn();
        Activity group = JobScreens.openGroup(SEA);
        // The screen is polled until a discussion subject appears, and only then are all its texts
        // read once for the other checks.
        JobRun.waitFor(() -> JobScreens.texts(group).contains("Best tide tables?"));
        List<String> texts = JobScreens.texts(group);
        assertTrue(texts.toString(), texts.contains("Sea and Shore"));
        assertTrue(texts.toString(), texts.contains("2 members"));
        assertTrue(texts.toString(), texts.contains("Which app do you use?"));

        // the photos page: the group's pool stream, as the screen's adapter reads it
        FlickrDataHub hub = FlickrConfig.getLoaderForUser(group);
        // The pool stream is fetched from AdapterFactory with the same loader and cache the screen
        // uses, so the test reads what the screen's adapter reads.
        DiskCacheBackend<FlickrPhoto> pool = AdapterFactory.getInstance().getStream(SEA, hub.groupPhotosLoader, hub.photoInfoCache);
        // The size can be known before the entries load, so the wait also needs the second entry
        // to be non-null.
        JobRun.waitFor(() -> pool.size() == 2 && pool.getEntry(1) != null);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < pool.size(); i++) {
            ids.add(pool.getEntry(i).getId());
        }
        // The ids are compared in stream order.
        assertEquals(List.of("50001", "50002"), ids);

        // the group icon opens the about overlay
        group.findViewById(R.id.group_header_icon).performClick();
        JobRun.waitFor(() -> JobScreens.texts(group).contains("Coastal photography."));

        // the member count opens the member list
        group.findViewById(R.id.group_header_show_members).performClick();
        // peekNextStartedActivity does not consume the intent, so JobRun.next can still take it
        // right after.
        Intent next = shadowOf(group).peekNextStartedActivity();
        assertEquals(GroupMembersActivity.class.getName(), next.getComponent().getClassName());
        Activity members = JobRun.next(group);
        android.widget.ListView list = members.findViewById(R.id.fragment_group_members);
        JobRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        List<String> names = new ArrayList<>();
        // The fixed 2 matches the count the wait above required. The name check uses containsAll,
        // so the order is not asserted.
        for (int i = 0; i < 2; i++) {
            names.add(((FlickrPerson) list.getAdapter().getItem(i)).getRealName());
        }
        assertTrue(names.toString(), names.containsAll(List.of("Ada Byron", "Bob Marsh")));
    }

    /**
     * Garden Birds, given rules: ada's touch at Join shows them, a touch at the rules overlay's Yes
     * joins her; the options overlay, opened by touch, lies on the screen.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void touchAtRulesYesJoins() throws Exception {
        // The rules seed must be in place before signIn, and the property is cleared in finally
        // even if an assertion fails.
        seedBirdsRules();
        try {
            JobScreens.signIn();
            Activity group = JobScreens.openGroup("30002@N01");
            android.view.View join = group.findViewById(R.id.group_header_follow);
            JobRun.waitFor(() -> JobScreens.texts(group).contains("Garden Birds") && join.isShown());
            // CommentsJobTest.touch is used instead of performClick, so the tap goes through touch
            // dispatch.
            CommentsJobTest.touch(group, join);
            JobRun.waitFor(() -> JobScreens.texts(group).contains("Birds only."));
            CommentsJobTest.touch(group, group.findViewById(R.id.fragment_group_overlay_yes_button));
            // Joining is checked at the service. The poll reads the group's first 50 members and
            // looks for ada's id.
            JobScreens.waitForService(() -> {
                FlickrPerson[] members = JobScreens.read(
                        l -> JobScreens.flickr().getGroupMembers("30002@N01", 1, 50, l), l -> l.getPersonList());
                return java.util.Arrays.stream(members).anyMatch(p -> JobRun.ADA.equals(p.getNsid()));
            });

            android.view.View overflow = group.findViewById(R.id.group_header_overflow);
            JobRun.waitFor(() -> overflow.isShown());
            CommentsJobTest.touch(group, overflow);
            JobRun.waitFor(() -> JobScreens.texts(group).contains("Leave group"));
            // The option is fully on screen only if its visible rect is as wide as the view and
            // lies inside the decor view's width.
            android.graphics.Rect seen = new android.graphics.Rect();
            android.view.View leave = group.findViewById(R.id.group_options_join_leave);
            assertTrue(leave.getGlobalVisibleRect(seen) && seen.width() == leave.getWidth() && seen.left >= 0
                    && seen.right <= group.getWindow().getDecorView().getWidth());
        } finally {
            System.clearProperty("flickr.seed");
        }
    }

    /** The service's seed with rules for Garden Birds. */
    private static void seedBirdsRules() throws java.io.IOException {
        // The seed is read from stubs/flickr-seed.json relative to the working directory. Its
        // second groups entry gets the rules text.
        com.google.gson.JsonObject seed = com.google.gson.JsonParser.parseReader(
                new java.io.FileReader("stubs/flickr-seed.json")).getAsJsonObject();
        seed.getAsJsonArray("groups").get(1).getAsJsonObject().addProperty("rules", "Birds only.");
        // The changed seed goes to a new temp file, and its path is published through the
        // flickr.seed property.
        java.io.File file = java.io.File.createTempFile("seed", ".json");
        java.nio.file.Files.writeString(file.toPath(), seed.toString());
        System.setProperty("flickr.seed", file.getPath());
    }

    /** The rules overlay's Yes and No come back when the group screen is made anew, as on rotation; Yes then joins. */
    @Test
    public void rulesActionsSurviveRecreation() throws Exception {
        seedBirdsRules();
        try {
            JobScreens.signIn();
            Activity main = JobScreens.host();
            // GroupActivity.start only records the intent on main, so the test builds the activity
            // from that intent itself.
            GroupActivity.start(main, "30002@N01", TelemetryScreen.SEARCH);
            org.robolectric.android.controller.ActivityController<GroupActivity> screen = org.robolectric.Robolectric
                    .buildActivity(GroupActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            android.view.View join = screen.get().findViewById(R.id.group_header_follow);
            JobRun.waitFor(() -> join.isShown());
            CommentsJobTest.touch(screen.get(), join);
            JobRun.waitFor(() -> JobScreens.texts(screen.get()).contains("Birds only."));
            // recreate() destroys the activity and builds a new one as rotation does. The Yes
            // button is therefore looked up again on the new instance.
            Activity again = screen.recreate().get();
            android.view.View yes = again.findViewById(R.id.fragment_group_overlay_yes_button);
            // A width above zero means the button is laid out, so the touch lands on it.
            JobRun.waitFor(() -> yes.isShown() && yes.getWidth() > 0);
            CommentsJobTest.touch(again, yes);
            JobScreens.waitForService(() -> java.util.Arrays.stream(JobScreens.<FlickrPerson[]>read(
                    l -> JobScreens.flickr().getGroupMembers("30002@N01", 1, 50, l), l -> l.getPersonList()))
                    .anyMatch(p -> JobRun.ADA.equals(p.getNsid())));
        } finally {
            System.clearProperty("flickr.seed");
        }
    }

    /**
     * From her profile's Groups tab ada opens "Sea and Shore": its header shows the
     * name and the pool's grid fills the page with both photos; the Discussions tab's topic opens
     * with its subject once and its first message at once.
     */
    @Test
    public void groupPageShowsHeaderPoolAndTopic() throws Exception {
        MainActivity main = (MainActivity) com.yahoo.mobile.client.android.flickr.MainScreen.start();
        main.findViewById(R.id.fragment_navigation_profile).performClick();
        JobRun.waitFor(() -> JobScreens.texts(main).contains("Groups"));
        JobScreens.clickText(main, "Groups");
        JobRun.waitFor(() -> JobScreens.texts(main).contains("Sea and Shore"));
        JobScreens.clickText(main, "Sea and Shore");
        Activity group = JobRun.next(main);
        assertEquals(GroupActivity.class, group.getClass());

        android.widget.ListView grid = ((com.yahoo.mobile.client.android.flickr.ui.widget.FlickrPhotoJustifiedView)
                group.findViewById(R.id.fragment_group_photos_listview)).getListView2();
        List<android.view.View> tiles = new ArrayList<>();
        // The tile list is cleared on each poll so counts from earlier passes do not add up. Only
        // tiles with a non-zero size count, and the wait ends when exactly two are shown.
        JobRun.waitFor(() -> {
            tiles.clear();
            for (int i = 0; i < grid.getChildCount(); i++) {
                android.view.ViewGroup row = (android.view.ViewGroup) grid.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    if (row.getChildAt(j).getWidth() > 0 && row.getChildAt(j).getHeight() > 0) {
                        tiles.add(row.getChildAt(j));
                    }
                }
            }
            return tiles.size() == 2;
        });
        assertTrue(JobScreens.texts(group).contains("Sea and Shore"));
        assertTrue(group.findViewById(R.id.group_header_name).isShown());
        assertTrue(grid.isShown() && grid.getWidth() > 0 && grid.getHeight() > 0);

        JobScreens.clickText(group, "Discussions");
        // The Discussions tab is pager page 1.
        assertEquals(1, ((android.support.v4.view.ViewPager) group.findViewById(R.id.group_pager)).getCurrentItem());
        JobRun.waitFor(() -> JobScreens.texts(group).contains("Best tide tables?"));
        JobScreens.clickText(group, "Best tide tables?");
        Activity topic = JobRun.next(group);
        JobRun.waitFor(() -> JobScreens.texts(topic).contains("Which app do you use?")
                && JobScreens.texts(topic).contains("The harbour office prints them."));
        List<String> shown = JobScreens.texts(topic);
        // The subject must appear exactly once on the topic screen.
        assertEquals(shown.toString(), 1, java.util.Collections.frequency(shown, "Best tide tables?"));
    }
}

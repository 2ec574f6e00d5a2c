/*
 * Opens the home screen through a push notification's tap intent, tries the action bar's camera
 * menu, and then visits sidebar entries in turn, checking that each screen shows data from the
 * service. Every wait condition starts with frame(...). Each poll therefore redraws the window and
 * advances the main looper by 50 ms before the rest of the condition reads the view tree. The
 * lookups (shown, inActionBar, shownOf) all go through find. find only returns views that are
 * visible all the way down and already laid out, so a condition cannot pass on a view that is
 * hidden or not yet measured.
 */
package com.yahoo.mobile.client.android.flickr.ui.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.flickr.push.SNPReceiver;
import com.yahoo.mobile.client.android.flickr.ui.PhotoDataListView;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.List;

/**
 * From the older home that a push notification opens, the action bar's buttons work and
 * the sidebar's entries open screens that show the service's data.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderHomeJobTest {

    @Test
    public void sidebarEntriesShowTheServicesData() throws Exception {
        Context context = JobRun.signInAda();
        // The receiver is called directly, and the notification is used only for the intent its
        // tap carries.
        new SNPReceiver().onReceive(context, new Intent("com.yahoo.snp.android.notif." + context.getPackageName())
                .putExtra("notification", "{\"loc-key\":\"photo_comment\",\"loc-args\":[\"Bob Marsh\"]}"));
        Notification posted = Shadows.shadowOf((NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE)).getNotification(232323);
        Intent[] opens = Shadows.shadowOf(posted.contentIntent).getSavedIntents();
        // The last of the pending intent's saved intents is the one started, as in the push test.
        FlickrHomeActivity2 home = (FlickrHomeActivity2) StartApp.start(opens[opens.length - 1]);
        // The action button only counts once it is visible and has a width, which find checks.
        JobRun.waitFor(() -> frame(home) && shown(home, R.id.actionbar_btn_action) != null);

        // The camera button offers taking a photo or picking from the gallery.
        shown(home, R.id.actionbar_btn_action).performClick();
        // The application shadow reports the most recent popup. It must still be showing, so a
        // popup that was shown earlier and then dismissed would fail the check.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no camera options", popup != null && popup.isShowing());
        ListView options = (ListView) popup.getContentView().findViewById(R.id.actionbar_listview);
        // Only the first option, position 0, is compared, against the "take photo" string
        // resource.
        assertEquals(context.getString(R.string.legacy_camera_option_take_photo), options.getAdapter().getItem(0));
        popup.dismiss();

        // Contacts: the people ada follows.
        open(home, R.string.legacye_sidebar_contacts);
        // Both names must be shown in the same poll for the wait to end.
        JobRun.waitFor(() -> frame(home) && texts(home).containsAll(List.of("Bob Marsh", "Cleo Park")));

        // Explore: the interesting photos, with their count.
        open(home, R.string.legacye_sidebar_explore);
        // The wait ends once the photo list has at least one laid-out row and some text matches
        // counted's pattern.
        JobRun.waitFor(() -> frame(home) && photoRows(home) > 0
                && counted(home));

        // Search: a photo search typed in the action bar shows the photos found (one holds "bridge").
        open(home, R.string.legacye_sidebar_search);
        // The search field lives in the action bar shown for Search. inActionBar returns null
        // until a visible, laid-out bar holding that id is on screen.
        JobRun.waitFor(() -> frame(home) && inActionBar(home, R.id.search_input_text) != null);
        ((TextView) inActionBar(home, R.id.search_input_text)).setText("bridge");
        // The search button is looked up again because views found before the text was set are not
        // kept.
        inActionBar(home, R.id.search_input_button).performClick();
        // The wait ends at the first poll that shows any row, so the count of exactly one is
        // checked at that moment.
        JobRun.waitFor(() -> frame(home) && photoRows(home) > 0);
        assertEquals(1, photoRows(home));

        // About: the legal entries.
        open(home, R.string.legacye_sidebar_about);
        JobRun.waitFor(() -> frame(home) && texts(home).contains(context.getString(R.string.about_tos)));

        // You: ada's own profile with her photostream.
        open(home, R.string.legacye_sidebar_profile);
        // The profile needs rows, the account's username text and a photo count, all in one poll.
        JobRun.waitFor(() -> frame(home) && photoRows(home) > 0 && texts(home).contains("ada") && counted(home));

        // The sidebar header's identity opens her profile screen too.
        shown(home, R.id.actionbar_btn_sidebar).performClick();
        // The header's identity view is reached by opening the sidebar again, without going
        // through open, because no entry is picked.
        JobRun.waitFor(() -> frame(home) && home.isSidebarOpened());
        home.findViewById(R.id.sidebar_identity).performClick();
        // JobRun.next gives the activity started by the click, and the class check rejects any
        // other screen.
        Activity profile = JobRun.next(home);
        assertEquals(FlickrProfileActivity2.class, profile.getClass());
        JobRun.waitFor(() -> frame(profile) && photoRows(profile) > 0 && counted(profile));
    }

    /** Taps the sidebar button of the screen shown, then the sidebar's entry with the title. */
    private static void open(FlickrHomeActivity2 home, int title) throws InterruptedException {
        // The sidebar button is looked up again on each call because the screen shown changes
        // between entries.
        shown(home, R.id.actionbar_btn_sidebar).performClick();
        JobRun.waitFor(() -> frame(home) && home.isSidebarOpened());
        // The sidebar's menu view is cast to a ListView, so the scan below can read its adapter
        // positions.
        ListView menu = (ListView) home.sidebarMenu.getView();
        String name = home.getString(title);
        // Every adapter position is scanned. contentEquals compares the characters of the title
        // whatever CharSequence type getTitle returns, and items that are not SidebarMenuItem are
        // skipped.
        for (int i = 0; i < menu.getCount(); i++) {
            Object item = menu.getItemAtPosition(i);
            if (item instanceof com.yahoo.mobile.client.share.sidebar.SidebarMenuItem
                    && name.contentEquals(((com.yahoo.mobile.client.share.sidebar.SidebarMenuItem) item).getTitle())) {
                // performItemClick needs the row's child view. Child indexes count from the first
                // visible position, so adapter position 5 with first visible position 2 is child
                // 3. A row scrolled off screen gives null from getChildAt.
                menu.performItemClick(menu.getChildAt(i - menu.getFirstVisiblePosition()), i, menu.getItemIdAtPosition(i));
            }
        }
        // Waiting until the sidebar has closed keeps the next check from reading the sidebar's own
        // texts.
        JobRun.waitFor(() -> frame(home) && !home.isSidebarOpened());
    }

    /** Draws the window (lists load when first drawn) and lets a frame's time pass. */
    private static boolean frame(Activity activity) {
        // The draw onto a 320x470 bitmap is what makes lists load. Only the draw pass matters
        // here, not the pixels.
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        // This runs the main-looper tasks due within 50 ms. The method always returns true so that
        // it can lead a wait condition joined with &&.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return true;
    }

    /** Whether the screen shows a count of photos. */
    private static boolean counted(Activity activity) {
        // The count must be a positive number without a leading zero. "12 photos" matches, while
        // "0 photos", "1 photo" and "012 photos" do not.
        return texts(activity).stream().anyMatch(t -> t.matches("[1-9][0-9]* photos"));
    }

    private static List<String> texts(Activity activity) {
        return StartApp.texts(activity.getWindow().getDecorView());
    }

    /** The rows of the photo list on screen. */
    private static int photoRows(Activity activity) {
        // This counts the laid-out child rows of the first visible PhotoDataListView's refreshable
        // view, not the adapter's size. It gives 0 when no such list is shown.
        View list = shownOf(activity.getWindow().getDecorView(), PhotoDataListView.class);
        return list == null ? 0 : ((PhotoDataListView) list).getRefreshableView().getChildCount();
    }

    private static View shown(Activity activity, int id) {
        // Returns the first visible, laid-out view with the id, in depth-first order, or null.
        return find(activity.getWindow().getDecorView(), v -> v.getId() == id);
    }

    /** The view with the id in the action bar of the screen shown. */
    private static View inActionBar(Activity activity, int id) {
        // A bar's findViewById also finds hidden descendants, so it only picks the bar. The second
        // find, inside that bar, then applies the visibility and width rules to the view itself.
        View bar = find(activity.getWindow().getDecorView(), v -> v instanceof FlickrActionBar && v.findViewById(id) != null);
        return bar == null ? null : find(bar, v -> v.getId() == id);
    }

    private static View shownOf(View root, Class<?> type) {
        return find(root, type::isInstance);
    }

    /**
     * Search is in pre-order. A non-VISIBLE view prunes its subtree. A view that matches but has
     * zero width is skipped, yet its children are still searched, so a matching but unmeasured
     * ViewGroup can still lead to a laid-out descendant.
     */
    private static View find(View v, java.util.function.Predicate<View> match) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(v) && v.getWidth() > 0) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Drives the camera roll end to end under Robolectric. Each test starts the main screen, opens the
 * profile's photos page and taps its select button until another activity starts. It then picks
 * photos in that activity's grid and acts on them through its overlays. Every action is checked
 * twice: once on screen, and once by asking the service through info, friendsOnly and seaside,
 * which block until the answer arrives. All helpers share the paused main looper, so touch and
 * shownText call settle to let posted work and animations run before the next step looks at the
 * screen.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 29: ada's camera roll, opened by the select button of her profile's photos, shows her photos by date; a photo
 * tapped there is selected, made public, and then deleted: the service then holds the change.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraRollJobTest {

    /**
     * Walks only the children the grid has attached, so rows scrolled out of view are never
     * counted. It keeps a child only when its holder's view type is 2; children of any other type
     * are skipped.
     */
    private static List<View> photoCells(RecyclerView grid) {
        List<View> cells = new ArrayList<>();
        for (int n = 0; n < grid.getChildCount(); n++) {
            View child = grid.getChildAt(n);
            RecyclerView.ViewHolder holder = grid.getChildViewHolder(child);
            if (holder.getItemViewType() == 2) {
                cells.add(child);
            }
        }
        return cells;
    }

    private static void tap(RecyclerView grid, View cell) {
        // getLeft and getTop are relative to the grid, which is the frame grid.dispatchTouchEvent
        // expects. For example, a cell at left 0 with width 120 gives x = 60.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN followed 50 ms later by an UP at the same point, with no movement between them,
        // reads to the grid as a short tap on the cell.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static android.graphics.Rect onScreen(View view) {
        // The rect starts at the view's top-left in screen coordinates and spans its size. This
        // lets two views be tested for overlap, or a view be compared against the width of the
        // decor view.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Lets a second pass on the main looper's clock, so the overlays' animations end. */
    private static void settle() {
        // Advances the paused main looper's clock by one second, which runs every task due within
        // it, including delayed posts.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /**
     * Depth-first search: it returns true as soon as the view or any descendant is a Checkable
     * that is checked. A leaf that is not Checkable yields false.
     */
    private static boolean checked(View cell) {
        if (cell instanceof android.widget.Checkable) {
            return ((android.widget.Checkable) cell).isChecked();
        }
        if (cell instanceof android.view.ViewGroup) {
            for (int n = 0; n < ((android.view.ViewGroup) cell).getChildCount(); n++) {
                if (checked(((android.view.ViewGroup) cell).getChildAt(n))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The photo as the service now holds it, or null when the service no longer has it. */
    private static FlickrPhoto info(String id) throws InterruptedException {
        // The listener may answer on another thread. The latch lets the test thread block until
        // onSuccess or onFailure runs, and the one-element array carries the result out of the
        // anonymous class.
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        FlickrPhoto[] out = new FlickrPhoto[1];
        FlickrFactory.getFlickr().getPhotoInfo(id, null, null, null, new FlickrResponseListener() {
            @Override
            protected int onSuccess() {
                out[0] = getPhotoInfo();
                done.countDown();
                return 0;
            }

            @Override
            protected int onFailure(int status) {
                // A failure leaves out[0] null, and callers read that null as the photo being
                // gone.
                done.countDown();
                return 0;
            }
        });
        // Fails with "no answer" after 10 seconds instead of hanging when neither callback runs.
        assertTrue("no answer", done.await(10, java.util.concurrent.TimeUnit.SECONDS));
        return out[0];
    }

    /** Picks the overlay's list row that shows this view, as a tap on it does. */
    private static void choose(View row) {
        // Climbs until it reaches the direct child of an AdapterView, because getPositionForView
        // expects that row itself rather than a view nested inside it.
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        // Calls the list's item-click handling directly, as a tap would, without sending any touch
        // events.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** A finger's tap at the view's centre, through the window that shows it. */
    private static void touch(View view) {
        int[] at = new int[2];
        // Window coordinates are used because the events go to the root view, whose origin is the
        // window's origin.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Draws a frame of the window, as the device does while it shows it. */
    static boolean drawn(View root) {
        // The bitmap is sized to the root view, so the root must already be laid out with a
        // nonzero size. The method always returns true so it can lead an && inside a waitFor
        // condition.
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        return true;
    }

    /** Waits until the window shows this text, then returns its view. */
    private static View shownText(View window, String text) throws InterruptedException {
        // Each poll draws a frame before searching, so text that only appears once frames are
        // drawn can be found. After the wait, settle runs and the view is looked up again so the
        // returned instance is the current one.
        MainScreen.waitFor(() -> drawn(window) && PhotoScreens.withText(window, text) != null);
        settle();
        return PhotoScreens.withText(window, text);
    }

    /** Ada's photos that the service holds as seen by friends only. */
    private static List<String> friendsOnly() throws InterruptedException {
        List<String> ids = new ArrayList<>();
        // The four fixture photos are checked one by one. A photo counts only when friends is on
        // and both family and public are off.
        for (String id : new String[] {"50001", "50002", "50003", "50004"}) {
            FlickrPhoto p = info(id);
            if (p.isFriend() && !p.isFamily() && !p.isPublic()) {
                ids.add(id);
            }
        }
        return ids;
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void twoPickedPhotosTakeFriendsPrivacyThenAnAlbum() throws Exception {
        // The touch goes to the navigation tab through the window, not through performClick,
        // because this test renders with native graphics.
        Activity main = MainScreen.start();
        touch(main.findViewById(R.id.fragment_navigation_profile));
        RecyclerView photos = (RecyclerView) main.findViewById(R.id.fragment_camera_roll_recycler_view);
        MainScreen.waitFor(() -> !photoCells(photos).isEmpty());
        View select = ((View) photos.getParent()).findViewById(R.id.fragment_camera_roll_select_button);
        // the pager slides to the page as frames are drawn
        MainScreen.waitFor(() -> drawn(main.getWindow().getDecorView()) && onScreen(select).right <= main.getWindow().getDecorView().getWidth());
        // Taps are repeated, at most 30 times, until the main activity has started another
        // activity. peekNextStartedActivity leaves that intent queued, so JobRun.next can still
        // take it.
        for (int i = 0; i < 30 && org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() == null; i++) {
            touch(select);
        }
        Activity roll = JobRun.next(main);
        View window = roll.getWindow().getDecorView();
        RecyclerView grid = (RecyclerView) roll.findViewById(R.id.fragment_camera_roll_recycler_view);
        // The wait needs at least two cells because two are tapped next.
        MainScreen.waitFor(() -> photoCells(grid).size() >= 2);
        settle();
        touch(photoCells(grid).get(0));
        touch(photoCells(grid).get(1));
        // Waiting for this count proves that both taps registered as selections.
        shownText(window, "2 items selected");
        // the pinned date header shows its date
        TextView pinned = (TextView) roll.findViewById(R.id.fragment_camera_roll_sticky_header)
                .findViewById(R.id.fragment_camera_roll_header_text);
        assertTrue(pinned.getText().length() > 0 && pinned.getWidth() > 0 && pinned.isShown());

        // The privacy button opens an overlay, and its "Friends" row is then touched through the
        // window.
        touch(roll.findViewById(R.id.fragment_camera_roll_privacy));
        touch(shownText(window, "Friends"));
        // Polls the service until exactly two of the four fixture photos are friends-only. Those
        // ids are then taken as the picked pair.
        MainScreen.waitFor(() -> {
            try {
                return friendsOnly().size() == 2;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        List<String> picked = friendsOnly();
        // the change has come back: the screen answers touches again
        MainScreen.waitFor(() -> roll.findViewById(R.id.activity_camera_roll_modal).getVisibility() == View.GONE);

        // The add button leads to "Add to album", which opens a dialog. The dialog has its own
        // window, so its texts are searched in that window's decor view.
        touch(roll.findViewById(R.id.fragment_camera_roll_add));
        touch(shownText(window, "Add to album"));
        MainScreen.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        View picker = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        touch(shownText(picker, "Seaside"));
        touch(shownText(picker, "Done"));
        shownText(window, "Added to the album.");
        // Passes once every picked id is in the album; other photos already in the album are
        // allowed.
        MainScreen.waitFor(() -> {
            try {
                return seaside().containsAll(picked);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The photo ids that the service holds in ada's album Seaside. */
    private static List<String> seaside() throws InterruptedException {
        // Reads album 72001 of JobRun.ADA, page 1, with up to 50 photos per page; any photo past
        // the fiftieth is not seen.
        List<String> ids = new ArrayList<>();
        for (FlickrPhoto p : PhotoScreens.read(l -> FlickrFactory.getFlickr().getPhotosetPhotos("72001", JobRun.ADA,
                null, null, 1, 50, false, l), l -> l.getPhotoList())) {
            ids.add(p.getId());
        }
        return ids;
    }

    @Test
    public void selectedPhotoIsMadePublicThenDeleted() throws Exception {
        Activity main = MainScreen.start();
        // This test clicks views directly and draws nothing, since it runs without the native
        // graphics mode.
        main.findViewById(R.id.fragment_navigation_profile).performClick();
        RecyclerView photos = (RecyclerView) main.findViewById(R.id.fragment_camera_roll_recycler_view);
        MainScreen.waitFor(() -> !photoCells(photos).isEmpty());
        // the profile's photos page: its select button opens the camera roll
        View select = ((View) photos.getParent()).findViewById(R.id.fragment_camera_roll_select_button);
        assertTrue(select.isShown());
        // it sits below the "Date taken" line, not over it
        View dateTaken = PhotoScreens.withText(photos, "Date taken");
        assertNotNull(dateTaken);
        // Rect.intersect returns false when the rects do not overlap. Both rects are rebuilt on
        // every poll, so intersect changing its receiver does no harm.
        MainScreen.waitFor(() -> !onScreen(select).intersect(onScreen(dateTaken)));
        // a tap while the page reloads its sections is ignored: tapped again, as a user does
        for (int i = 0; i < 30 && org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() == null; i++) {
            // Each attempt settles the looper and sleeps 100 ms, giving the page's reload time to
            // finish before the next click.
            select.performClick();
            settle();
            Thread.sleep(100);
        }
        Activity roll = JobRun.next(main);
        assertTrue(roll.toString(), roll instanceof CameraRollActivity);
        RecyclerView grid = (RecyclerView) roll.findViewById(R.id.fragment_camera_roll_recycler_view);
        assertNotNull(grid);
        MainScreen.waitFor(() -> !photoCells(grid).isEmpty());
        String shown = PhotoScreens.shown(roll);
        // Both date headers must appear, showing that photos are grouped by date.
        assertTrue(shown, shown.contains("Sep 1, 2015") && shown.contains("Aug 1, 2015"));
        String[] ada = {"50001", "50002", "50003", "50004"};
        List<String> notPublicBefore = new ArrayList<>();
        // Records which photos were not public beforehand, so the one the action makes public can
        // be found as the difference.
        for (String id : ada) {
            if (!info(id).isPublic()) {
                notPublicBefore.add(id);
            }
        }

        tap(grid, photoCells(grid).get(0));
        MainScreen.waitFor(() -> PhotoScreens.shown(roll).contains("1 item selected"));
        roll.findViewById(R.id.fragment_camera_roll_privacy).performClick();
        MainScreen.waitFor(() -> PhotoScreens.withText(roll.getWindow().getDecorView(), "Public") != null);
        choose(PhotoScreens.withText(roll.getWindow().getDecorView(), "Public"));

        List<String> madePublic = new ArrayList<>();
        // The condition runs many times, so the list is cleared on each pass before it is rebuilt.
        MainScreen.waitFor(() -> {
            madePublic.clear();
            for (String id : notPublicBefore) {
                try {
                    if (info(id).isPublic()) {
                        madePublic.add(id);
                    }
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            return !madePublic.isEmpty();
        });
        // Exactly one photo changed, which proves the action reached only the one selected photo.
        assertEquals(1, madePublic.size());
        String photo = madePublic.get(0);

        // the photo stays selected once its section is reloaded, and is then deleted
        MainScreen.waitFor(() -> !photoCells(grid).isEmpty() && checked(photoCells(grid).get(0)));
        settle();
        // Delete opens an overlay whose confirm view appears only later, hence the wait before
        // clicking it.
        roll.findViewById(R.id.fragment_camera_roll_delete).performClick();
        settle();
        MainScreen.waitFor(() -> roll.findViewById(R.id.fragment_overlay_delete_confirm) != null);
        roll.findViewById(R.id.fragment_overlay_delete_confirm).performClick();
        settle();
        // info returns null once getPhotoInfo fails, which here means the photo has been deleted.
        MainScreen.waitFor(() -> {
            try {
                return info(photo) == null;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // Every other fixture photo must still exist after the delete.
        for (String id : ada) {
            assertTrue(id, id.equals(photo) || info(id) != null);
        }
    }
}

/*
 * Runs ParseURLTask on link URLs the way the older screens do and checks where each link leads.
 * Each test checks which REST methods the service was asked and which screen the task's intent
 * names. It then starts that screen and polls its visible texts for the expected title. run
 * submits the task to the TaskDispatcher, blocks until the listener's onAllFinish fires and
 * requires a successful result. texts walks the view tree for what the screen shows.
 */
package com.yahoo.mobile.client.android.flickr.task.combined;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.AccountItemIdentity;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskListener;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.ui.folder.FolderDetailActivity;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrProfileActivity;
import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrPhotoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A www.flickr.com photo link is parsed into the older photo detail screen; the photo is
 * looked up on the service (the REST endpoint's stand-in, standin.flickr.RestService, answers
 * from the photo service's data), stored locally, and the screen shows it; an album link and a
 * photostream link open the album and the profile screen the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseURLJobTest {

    @Test
    public void photoLinkOpensPhotoDetail() throws Exception {
        Context context = JobRun.signInAda();
        // The started service records the method names it is asked, and the assertions below read
        // that record.
        standin.flickr.RestService rest = standin.flickr.RestService.start();
        ParseURLTask task = run(context, "http://www.flickr.com/photos/bob/50006");
        // A photo link must lead to a photos.getInfo call; the album and photostream links are
        // checked for a user lookup instead.
        assertTrue(rest.getAsked().contains("flickr.photos.getInfo"));
        Intent open = task.getIntent();
        assertNotNull("no screen to open", open);
        assertEquals(FlickrPhotoDetailActivity.class.getName(), open.getComponent().getClassName());

        Activity detail = StartApp.start(open);
        // The screen fills in asynchronously, so the test polls the shown texts until the photo's
        // title appears.
        JobRun.waitFor(() -> texts(detail.getWindow().getDecorView()).contains("Robin"));
    }

    @Test
    public void secureSchemePhotoLinkOpensPhotoDetail() throws Exception {
        Context context = JobRun.signInAda();
        standin.flickr.RestService.start();
        // The same path with the https scheme must be recognised too; only the intent is checked
        // here, not the screen.
        ParseURLTask task = run(context, "https://www.flickr.com/photos/bob/50006");
        Intent open = task.getIntent();
        assertNotNull("no screen to open", open);
        assertEquals(FlickrPhotoDetailActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void albumLinkOpensTheAlbum() throws Exception {
        Context context = JobRun.signInAda();
        standin.flickr.RestService rest = standin.flickr.RestService.start();
        ParseURLTask task = run(context, "http://www.flickr.com/photos/bob/sets/72002");
        // An album link needs both the owner's lookup by URL and the album's info; containsAll
        // passes whatever the order or any extra calls.
        assertTrue(rest.getAsked().containsAll(java.util.Arrays.asList("flickr.urls.lookupUser",
                "flickr.photosets.getInfo")));
        Intent open = task.getIntent();
        assertNotNull("no screen to open", open);
        assertEquals(FolderDetailActivity.class.getName(), open.getComponent().getClassName());

        Activity album = StartApp.start(open);
        JobRun.waitFor(() -> texts(album.getWindow().getDecorView()).contains("Birds"));
    }

    @Test
    public void photostreamLinkOpensTheProfile() throws Exception {
        Context context = JobRun.signInAda();
        standin.flickr.RestService rest = standin.flickr.RestService.start();
        // A path that ends after the user name is read as a photostream, and its screen is the
        // profile.
        ParseURLTask task = run(context, "http://www.flickr.com/photos/bob");
        assertTrue(rest.getAsked().containsAll(java.util.Arrays.asList("flickr.urls.lookupUser",
                "flickr.people.getInfo")));
        Intent open = task.getIntent();
        assertNotNull("no screen to open", open);
        assertEquals(FlickrProfileActivity.class.getName(), open.getComponent().getClassName());

        Activity profile = StartApp.start(open);
        JobRun.waitFor(() -> texts(profile.getWindow().getDecorView()).contains("bob"));
    }

    /** Runs the task as the older screens do and waits for its end. */
    static ParseURLTask run(Context context, String url) throws InterruptedException {
        // A one-element array lets the anonymous listener hand the finished task back to the
        // waiting thread.
        BaseTask[] finished = new BaseTask[1];
        ParseURLTask task = ParseURLTask.create(context, new BaseTaskListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onElementFinish(BaseTask childTask) {
            }

            // Only onAllFinish is acted on; a cancelled task never sets the array, so the wait
            // below does not end on a cancel.
            @Override
            public void onAllFinish(BaseTask parentTask) {
                finished[0] = parentTask;
            }
        }, null, AccountItemIdentity.create(FlickrApplication.getInstance().getActiveAccountId()), url);
        // The task runs asynchronously on the dispatcher; waiting on this listener ties the wait
        // to this task's end.
        TaskDispatcher.getInstance().addAsyncTask(task);
        JobRun.waitFor(() -> finished[0] != null);
        // A failed task fails the test here, so callers only get back tasks that finished
        // successfully.
        assertTrue(task.getResult().isSuccessful());
        return task;
    }

    /** The texts the window shows (as StartApp prints them). */
    static java.util.List<String> texts(android.view.View view) {
        // Depth-first, parent before children, so texts come in layout order; a view that is not
        // VISIBLE drops its whole subtree.
        java.util.List<String> out = new java.util.ArrayList<>();
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return out;
        }
        // Empty text views are skipped, so the list holds only strings that are shown.
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}

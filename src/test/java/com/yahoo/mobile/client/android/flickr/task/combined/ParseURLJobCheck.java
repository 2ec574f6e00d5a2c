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
import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrPhotoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 9: a www.flickr.com photo link is parsed into the older photo detail screen; the photo is
 * looked up on the service and stored locally, and the screen shows it.
 * <p>
 * Does not pass yet: ParseURLTask looks people, photos and sets up through the oldest API tasks
 * (UrlsTask.LookupUserTask, PeopleTask/PhotosTask/PhotosetsTask.GetInfoTask, over HTTP to the REST
 * API), which no stand-in answers; and FlickrPhotoDetailActivity, FlickrProfileActivity's fragment
 * and FolderDetailActivity read a later version's extras (a photo context, the person or the folder
 * item) instead of the local row ids it sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseURLJobCheck {

    @Test
    public void photoLinkOpensPhotoDetail() throws Exception {
        Context context = JobRun.signInAda();
        BaseTask[] finished = new BaseTask[1];
        ParseURLTask task = ParseURLTask.create(context, new BaseTaskListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onElementFinish(BaseTask childTask) {
            }

            @Override
            public void onAllFinish(BaseTask parentTask) {
                finished[0] = parentTask;
            }
        }, null, AccountItemIdentity.create(FlickrApplication.getInstance().getActiveAccountId()),
                "http://www.flickr.com/photos/bob/50006");
        TaskDispatcher.getInstance().addAsyncTask(task);
        JobRun.waitFor(() -> finished[0] != null);
        assertTrue(task.getResult().isSuccessful());
        Intent open = task.getIntent();
        assertNotNull("no screen to open", open);
        assertEquals(FlickrPhotoDetailActivity.class.getName(), open.getComponent().getClassName());

        Activity detail = StartApp.start(open);
        JobRun.waitFor(() -> texts(detail.getWindow().getDecorView()).contains("Robin"));
    }

    /** The texts the window shows (as StartApp prints them). */
    static java.util.List<String> texts(android.view.View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return out;
        }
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

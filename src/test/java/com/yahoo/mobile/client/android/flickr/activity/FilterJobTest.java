/*
 * Shares a mid-grey JPEG into the upload editor, applies the Brooklyn filter and checks the file
 * handed on to the upload screen. The activity chain is the same as in the edit flow: the share
 * screen finishes, JobRun.next yields the editor, and the editor's Next starts
 * FilterUploadActivity with the edited photo list. The original and filtered images are decoded
 * and their centre pixels compared. The photo is then submitted and the test waits for it in the
 * service.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static com.yahoo.mobile.client.android.flickr.activity.UploadJobTest.photo;
import static com.yahoo.mobile.client.android.flickr.activity.UploadJobTest.settle;
import static com.yahoo.mobile.client.android.flickr.activity.UploadJobTest.signIn;
import static com.yahoo.mobile.client.android.flickr.activity.UploadJobTest.submit;
import static com.yahoo.mobile.client.android.flickr.activity.UploadJobTest.waitForPhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.imageeditor.model.EditableMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.util.ArrayList;

/**
 * Job 41 (filters): in the upload editor ada opens the filter menu and picks Brooklyn; the photo
 * that goes on to be uploaded carries the filter's colours (its preset's tone curves).
 */
@RunWith(RobolectricTestRunner.class)
public class FilterJobTest {

    @Test
    public void chosenFilterChangesTheUploadedPhoto() throws Exception {
        Context context = signIn();
        // Grey has equal channels (128,128,128), so green ending above both red and blue can only
        // come from the filter's curves, not from the source.
        int grey = Color.rgb(128, 128, 128);
        File original = photo(context, "grey.jpg", grey);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .setComponent(new ComponentName(context, FilterUploadActivity.class))
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(original));
        Activity share = Robolectric.buildActivity(FilterUploadActivity.class, send).create().get();
        // The share screen finishes in onCreate, handing off to the editor that JobRun.next
        // returns.
        assertTrue(share.isFinishing());
        EditPixelActivity edit = (EditPixelActivity) JobRun.next(share);
        settle();

        edit.findViewById(R.id.activity_image_editor_filter).performClick();
        // The filter button opens the menu that holds the preset; settle lets rendering finish
        // before Next is pressed.
        edit.findViewById(R.id.image_editor_filter_brooklyn).performClick();
        settle();
        edit.findViewById(R.id.activity_image_editor_next).performClick();
        JobRun.waitFor(() -> Shadows.shadowOf(edit).peekNextStartedActivity() != null);

        Intent next = Shadows.shadowOf(edit).peekNextStartedActivity();
        ArrayList<EditableMedia> media = next.getParcelableArrayListExtra(FilterUploadActivity.RESULT_INTENT_EXTRA_KEY_PHOTO_LIST);
        Bitmap before = BitmapFactory.decodeFile(original.getPath());
        Bitmap edited = BitmapFactory.decodeFile(media.get(0).getUri().getPath());
        // Only the width is compared, because a filter changes colours and not geometry.
        assertEquals(before.getWidth(), edited.getWidth());
        // The centre pixel of each image is sampled at (width/2, height/2); hex strings are
        // compared so that a failure message shows both colours.
        int was = before.getPixel(before.getWidth() / 2, before.getHeight() / 2);
        int now = edited.getPixel(edited.getWidth() / 2, edited.getHeight() / 2);
        assertNotEquals(Integer.toHexString(was), Integer.toHexString(now));
        // Brooklyn's curves lift green above red and blue.
        assertTrue(Integer.toHexString(now), Color.green(now) > Color.red(now) && Color.green(now) > Color.blue(now));

        // JobRun.next takes the upload screen that the editor started; the submit and wait confirm
        // that the filtered photo reaches the service.
        FilterUploadActivity upload = (FilterUploadActivity) JobRun.next(edit);
        submit(upload, "Grey, in Brooklyn #filter");
        waitForPhoto("Grey, in Brooklyn #filter");
    }
}

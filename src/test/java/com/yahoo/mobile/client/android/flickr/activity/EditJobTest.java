/*
 * Shares one solid-colour JPEG into FilterUploadActivity, turns it clockwise and applies a Free
 * crop in EditPixelActivity, then checks the file handed on for upload. The activities are chained
 * with JobRun.next, which yields the activity the previous one started. Each step waits through
 * settle or JobRun.waitFor because editor work and layout finish after the click returns. The
 * decoded original and edited files are compared: a quarter turn must swap width and height. The
 * photo is then submitted with a title, and the test waits until the service holds a photo with
 * that title.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static com.yahoo.mobile.client.android.flickr.activity.UploadJobTest.photo;
import static com.yahoo.mobile.client.android.flickr.activity.UploadJobTest.settle;
import static com.yahoo.mobile.client.android.flickr.activity.UploadJobTest.signIn;
import static com.yahoo.mobile.client.android.flickr.activity.UploadJobTest.submit;
import static com.yahoo.mobile.client.android.flickr.activity.UploadJobTest.waitForPhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.editsdk.model.EffectType;
import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.imageeditor.model.EditableMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

/**
 * Job 41 (and 45's single-photo share): another app shares one photo; the app opens its editor
 * in upload mode, ada turns the photo a quarter turn, keeps the whole of it as a Free crop and goes
 * on, and the edited photo is what gets uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditJobTest {

    @Test
    public void sharedPhotoIsEditedBeforeUpload() throws Exception {
        Context context = signIn();
        // The source is a file written by UploadJobTest.photo; its file Uri goes in EXTRA_STREAM,
        // the way a sharing app hands over one image.
        File original = photo(context, "red.jpg", Color.RED);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .setComponent(new ComponentName(context, FilterUploadActivity.class))
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(original));
        // It finishes in onCreate, so Android doesn't go on to start or resume it.
        Activity share = Robolectric.buildActivity(FilterUploadActivity.class, send).create().get();
        // The share screen must hand off and finish at once; the editor it started is what
        // JobRun.next returns below.
        assertTrue(share.isFinishing());
        EditPixelActivity edit = (EditPixelActivity) JobRun.next(share);
        settle();

        // The rotation comes first so the crop works on the turned image and the size checks below
        // can expect swapped sides.
        edit.findViewById(R.id.image_editor_rotate_clock).performClick();
        // The editor's bar is touched only once it has been laid out.
        JobRun.waitFor(() -> edit.findViewById(R.id.activity_image_editor_effect).getWidth() > 0);
        CommentsJobTest.touch(edit, edit.findViewById(R.id.activity_image_editor_effect));
        settle();
        // The arc turns to each touched item; Contrast, then Exposure, bring Crop into the window.
        ViewGroup effects = edit.findViewById(R.id.image_editor_effect_menu);
        // Menu children are looked up by EffectType ordinal, so the menu's child order must follow
        // the enum. The settle after each touch lets the arc finish turning before the next
        // child's position is used.
        for (EffectType item : new EffectType[] {EffectType.CONTRAST, EffectType.EXPOSURE, EffectType.CROP}) {
            CommentsJobTest.touch(edit, effects.getChildAt(item.ordinal()));
            settle();
        }
        TextView freeShape = edit.findViewById(R.id.image_editor_crop_custom);
        TextView squareShape = edit.findViewById(R.id.image_editor_crop_square);
        // The colour is checked before the crop is confirmed, so the later pink colour proves the
        // choice changed rather than being the starting state.
        assertEquals(0xFF1565C0, freeShape.getCurrentTextColor());
        CommentsJobTest.touch(edit, freeShape);
        CommentsJobTest.touch(edit, edit.findViewById(R.id.fragment_image_editor_confirm_crop));
        settle();
        // Free is now the chosen shape, in pink; Original and Square are blue.
        assertEquals(0xFFFF0084, freeShape.getCurrentTextColor());
        assertEquals(0xFF1565C0, squareShape.getCurrentTextColor());
        assertEquals(0xFF1565C0, ((TextView) edit.findViewById(R.id.image_editor_crop_original)).getCurrentTextColor());
        edit.findViewById(R.id.activity_image_editor_next).performClick();
        // Next starts the upload screen only after the edited file is written, so the photo list
        // is read only once an intent has been started.
        JobRun.waitFor(() -> Shadows.shadowOf(edit).peekNextStartedActivity() != null);

        Intent next = Shadows.shadowOf(edit).peekNextStartedActivity();
        ArrayList<EditableMedia> media = next.getParcelableArrayListExtra(FilterUploadActivity.RESULT_INTENT_EXTRA_KEY_PHOTO_LIST);
        Bitmap edited = BitmapFactory.decodeFile(media.get(0).getUri().getPath());
        Bitmap before = BitmapFactory.decodeFile(original.getPath());
        // Exact equality relies on the crop trimming nothing; for example, a 200x100 original must
        // come back 100x200.
        assertEquals(before.getHeight(), edited.getWidth());
        assertEquals(before.getWidth(), edited.getHeight());

        // The intent peeked above is still queued, so JobRun.next can turn it into the upload
        // screen that submits the edited photo.
        FilterUploadActivity upload = (FilterUploadActivity) JobRun.next(edit);
        submit(upload, "Red, turned #edit");
        waitForPhoto("Red, turned #edit");
    }
}

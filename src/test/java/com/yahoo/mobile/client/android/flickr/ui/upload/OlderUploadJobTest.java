/*
 * Covers the older upload path: from the home's camera button, through the gallery or the camera
 * app, ImageEditor and EditInfoActivity, to the photos on the service and on the Uploads screen.
 * The static helpers do the steps in order: cameraOption picks a popup option, tapRow or touchCell
 * selects in a picker, editAndUpload fills the details and presses Upload, and waitForUploads runs
 * MultipleUploadService until the service holds the photos. Robolectric neither draws windows nor
 * runs started services by itself, so each wait condition calls frame to draw and advance the main
 * looper. serve passes queued commands to one service instance.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.flickr.activity.CommentsJobTest;
import com.yahoo.mobile.client.android.flickr.activity.UploadJobTest;
import com.yahoo.mobile.client.android.flickr.camera.CameraHost;
import com.yahoo.mobile.client.android.flickr.picker.widget.DeviceGallery;
import com.yahoo.mobile.client.android.flickr.ui.OlderHomeScreens;
import com.yahoo.mobile.client.android.flickr.ui.camera.CameraActivity;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;
import com.yahoo.mobile.client.android.flickr.ui.share.ServiceConnectActivity;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * From the older home's camera button ada picks two photos from the gallery, or takes
 * one with the camera app; the filter editor shows it, on the details screen she gives a title, a
 * tag and a privacy, and the upload service takes the photos to her photostream so; the Uploads
 * screen then lists them. The older camera screen's Gallery button picks a photo for the editor too.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderUploadJobTest {

    /** Draws the window (lists lay out their rows when drawn) and lets a frame's time pass. */
    static boolean frame(Activity activity) {
        // The bitmap only receives the drawing; its size need not match the window.
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        // Idling 50 ms of main-looper time runs delayed posts that a real frame would run;
        // returning true lets frame lead an && chain in a wait condition.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return true;
    }

    /** The first view with the id that is shown, or null. */
    static View shown(View view, int id) {
        // The search goes depth first in child order, and a matching view hidden by itself or by
        // an ancestor is passed over, so the visible one of several views sharing an id is
        // returned.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Ada on the older home, on Wi-Fi, with the device's gallery; the action bar's camera button, then an option. */
    static FlickrHomeActivity2 cameraOption(int position) throws Exception {
        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        // Wi-Fi and the device gallery are both set up before the camera button is tapped.
        UploadJobTest.onWifi(home);
        DeviceGallery.start();
        View root = home.getWindow().getDecorView();
        // The action button may be missing or hidden until the window is drawn, so each poll draws
        // first.
        JobRun.waitFor(() -> frame(home) && shown(root, R.id.actionbar_btn_action) != null);
        shown(root, R.id.actionbar_btn_action).performClick();
        // The popup is the application's latest one, and the option list sits inside its content
        // view.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = (ListView) popup.getContentView().findViewById(R.id.actionbar_listview);
        // Position 0 is the take-photo option, as uploadsCameraButtonOpensCameraOptions asserts;
        // the tests use 1 for the gallery. The item id is taken from the adapter so listeners see
        // the real id.
        options.performItemClick(null, position, options.getAdapter().getItemId(position));
        return home;
    }

    /** Taps the row at the position of the list in the picker's container, once the list shows it. */
    static void tapRow(Activity picker, int position) throws InterruptedException {
        ViewGroup container = picker.findViewById(R.id.picker_container);
        // Only rows that have been laid out exist as children, so the test waits until the list
        // has a row at the position.
        JobRun.waitFor(() -> frame(picker) && container.getChildCount() > 0
                && ((AbsListView) container.getChildAt(0)).getChildCount() > position);
        AbsListView list = (AbsListView) container.getChildAt(0);
        // Passing the child view, position and adapter id gives the item listener the same
        // arguments as a real tap.
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
    }

    /** Touches, through the window, the cell at the position of the list of that kind in the picker's container. */
    static void touchCell(Activity picker, Class<? extends AbsListView> kind, int position) throws InterruptedException {
        ViewGroup container = picker.findViewById(R.id.picker_container);
        JobRun.waitFor(() -> frame(picker) && container.getChildCount() > 0 && kind.isInstance(container.getChildAt(0))
                && ((AbsListView) container.getChildAt(0)).getChildCount() > position);
        // Unlike tapRow, this sends a touch through the window, so the cell's own touch handling
        // runs; kind makes the wait hold until the container shows that kind of list.
        CommentsJobTest.touch(picker, ((AbsListView) container.getChildAt(0)).getChildAt(position));
    }

    /**
     * The filter editor shows the photo and its filter strip; Next, then on the details screen a
     * title, a tag (More settings, Tags) and a privacy (item of the privacy dialog); then Upload.
     */
    static void editAndUpload(Activity editor, String title, String tag, int privacy) throws Exception {
        ImageEditor filters = (ImageEditor) editor;
        // The preview view is null or empty until the editor loads the picked image, so all three
        // conditions are polled together.
        JobRun.waitFor(() -> frame(editor) && filters.currentPreviewView != null
                && filters.currentPreviewView.getDrawable() != null && filters.currentPreviewView.isShown());
        assertTrue(editor.findViewById(R.id.filter_panda).isShown());
        // actionbar_button is Next here; the details screen uses the same id for Upload at the
        // end.
        editor.findViewById(R.id.actionbar_button).performClick();
        Activity details = JobRun.next(editor);
        assertEquals(EditInfoActivity.class, details.getClass());
        // the share toggles show their words; ada's Tumblr is linked, so a touch turns it on (its
        // pink word) and one more off; Twitter, not linked, opens the screen that connects it
        View tumblr = details.findViewById(R.id.tumblr_icon);
        // word reads the drawable's current state, so each touch below is followed by a fresh read
        // of its resource id.
        JobRun.waitFor(() -> frame(details) && tumblr.isEnabled());
        assertEquals(R.drawable.edit_info_word_facebook_off, word(details, R.id.facebook_icon));
        assertEquals(R.drawable.edit_info_word_twitter_off, word(details, R.id.twitter_icon));
        assertEquals(R.drawable.edit_info_word_email_off, word(details, R.id.email_icon));
        CommentsJobTest.touch(details, tumblr);
        assertEquals(R.drawable.edit_info_word_tumblr_on, word(details, R.id.tumblr_icon));
        CommentsJobTest.touch(details, tumblr);
        assertEquals(R.drawable.edit_info_word_tumblr_off, word(details, R.id.tumblr_icon));
        CommentsJobTest.touch(details, details.findViewById(R.id.twitter_icon));
        // Only the started intent is checked; the connect screen is never opened.
        assertEquals(ServiceConnectActivity.class.getName(),
                Shadows.shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        ((TextView) details.findViewById(R.id.edit_info_title_text)).setText(title);

        details.findViewById(R.id.advanced_button).performClick();
        details.findViewById(R.id.tags_description).performClick();
        // The request intent is peeked before the tags screen launches, so its result can be
        // routed back to details afterwards.
        Intent tagsStarted = Shadows.shadowOf(details).peekNextStartedActivityForResult().intent;
        Activity tags = JobRun.next(details);
        ((TextView) tags.findViewById(R.id.tags_edit)).setText(tag);
        View add = tags.findViewById(R.id.tags_add);
        // The add button is touched through the window, so it must first have a width from layout.
        JobRun.waitFor(() -> frame(tags) && add.getWidth() > 0);
        assertEquals(R.drawable.photo_controls_word_add, word(tags, R.id.tags_add));
        CommentsJobTest.touch(tags, add);
        tags.findViewById(R.id.actionbar_button).performClick();
        // Delivering the tags screen's result is what updates details; a count of 1 shows that the
        // single tag came back.
        Shadows.shadowOf(details).receiveResult(tagsStarted, Shadows.shadowOf(tags).getResultCode(),
                Shadows.shadowOf(tags).getResultIntent());
        assertEquals("1", ((TextView) details.findViewById(R.id.tags_count)).getText().toString());

        // privacy is a row index in the privacy dialog and is passed as both position and id.
        details.findViewById(R.id.privacy_description).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, privacy, privacy);
        details.findViewById(R.id.actionbar_button).performClick();
    }

    /** The word art that the image view shows in its present state. */
    static int word(Activity activity, int id) {
        // getCurrent resolves a state drawable to the one shown now, and the asserts compare the
        // resource id it was created from.
        return Shadows.shadowOf(((ImageView) activity.findViewById(id)).getDrawable().getCurrent()).getCreatedFromResId();
    }

    /** Runs the upload service as Android does: created once, then given each command the app sends it. */
    static boolean serve(MultipleUploadService[] service) {
        Intent command;
        // Drains every service intent queued so far; commands for other services are thrown away.
        while ((command = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (MultipleUploadService.class.getName().equals(command.getComponent().getClassName())) {
                // The service is built and created only once, and the array keeps it across polls,
                // so later commands go to the same instance as repeated starts would.
                if (service[0] == null) {
                    service[0] = Robolectric.buildService(MultipleUploadService.class, command).create().get();
                }
                // Every command gets flags 0 and start id 1, and the returned mode is ignored.
                service[0].onStartCommand(command, 0, 1);
            }
        }
        // Always true, so that serve can lead an && chain in a wait condition.
        return true;
    }

    /** Ada's photos with the title, as the service holds them. */
    static List<FlickrPhoto> uploaded(String title) throws InterruptedException {
        List<FlickrPhoto> out = new ArrayList<>();
        for (FlickrPhoto p : UploadJobTest.read(l -> FlickrFactory.getFlickr().getPeoplePhotos(JobRun.ADA, 1, 100, l),
                l -> l.getPhotoList())) {
            // Every photo with exactly this title counts, so the expected count in waitForUploads
            // includes any photo that already had that title.
            if (title.equals(p.getTitle())) {
                out.add(p);
            }
        }
        return out;
    }

    /** The photo's tags as the service holds them. */
    static List<String> tags(FlickrPhoto photo) throws InterruptedException {
        List<String> out = new ArrayList<>();
        for (FlickrTag t : UploadJobTest.read(l -> FlickrFactory.getFlickr().getPhotoTagList(photo.getId(), l),
                l -> l.getTagList())) {
            out.add(t.getContent());
        }
        return out;
    }

    /**
     * Waits, the upload service running, until the service holds this many photos with the title;
     * then the older home's Uploads screen lists each with its title and thumbnail.
     */
    static List<FlickrPhoto> waitForUploads(FlickrHomeActivity2 home, String title, int count) throws Exception {
        MultipleUploadService[] service = new MultipleUploadService[1];
        JobRun.waitFor(() -> {
            try {
                // Each poll first runs the queued commands, then asks the service; an interrupted
                // read counts as not done yet.
                return serve(service) && uploaded(title).size() == count;
            } catch (InterruptedException e) {
                return false;
            }
        });
        OlderHomeScreens.openEntry(home, "Uploads");
        // The title's text view sits two levels below its row, and the row's first child is the
        // thumbnail image.
        View row = (View) OlderHomeScreens.waitForText(home, title).getParent().getParent();
        assertTrue(((android.widget.ImageView) ((ViewGroup) row).getChildAt(0)).getDrawable() != null);
        // The photos are read again after the screen check, so the caller gets the service's
        // current copies.
        return uploaded(title);
    }

    /** On the Uploads screen, a touch at the action bar's Camera button opens the camera options. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void uploadsCameraButtonOpensCameraOptions() throws Exception {
        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        OlderHomeScreens.openEntry(home, "Uploads");
        View root = home.getWindow().getDecorView();
        // The button is touched through the window, so the test also waits for the sidebar opened
        // by openEntry to be closed.
        JobRun.waitFor(() -> frame(home) && !home.isSidebarOpened() && shown(root, R.id.actionbar_btn_action) != null);
        com.yahoo.mobile.client.android.flickr.activity.CommentsJobTest.touch(home, shown(root, R.id.actionbar_btn_action));
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        ListView options = (ListView) popup.getContentView().findViewById(R.id.actionbar_listview);
        // Item 0 must be the take-photo option, the position that cameraOption(0) relies on.
        assertEquals(home.getString(R.string.legacy_camera_option_take_photo), options.getAdapter().getItem(0));
    }

    @Test
    public void twoPhotosPickedFromTheGalleryAreUploaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FlickrHomeActivity2 home = cameraOption(1);
        DeviceGallery.addPicture(context, "DCIM/Camera", "pier.jpg", Color.BLUE, 1000);
        DeviceGallery.addPicture(context, "DCIM/Camera", "quay.jpg", Color.GREEN, 2000);
        DeviceGallery.addPicture(context, "DCIM/Camera", "boat.jpg", Color.RED, 3000);
        // The pick intent is peeked and made explicit with the package manager's resolution, so
        // JobRun.next can open the activity that handles it.
        Intent pick = Shadows.shadowOf(home).peekNextStartedActivity();
        ResolveInfo picker = home.getPackageManager().resolveActivity(pick, 0);
        pick.setClassName(picker.activityInfo.packageName, picker.activityInfo.name);
        Activity gallery = JobRun.next(home);
        // The taps on rows 0, 0 and 2 must end with two photos chosen, since waitForUploads below
        // expects two.
        tapRow(gallery, 0);
        tapRow(gallery, 0);
        tapRow(gallery, 2);
        gallery.findViewById(R.id.picker_next).performClick();

        // Privacy item 2 is checked below as friends only: friend set, public and family not set.
        editAndUpload(JobRun.next(gallery), "Harbour", "quay", 2);
        List<FlickrPhoto> photos = waitForUploads(home, "Harbour", 2);
        for (FlickrPhoto photo : photos) {
            assertTrue(photo.isFriend() && !photo.isPublic() && !photo.isFamily());
            assertTrue(tags(photo).contains("quay"));
        }
    }

    @Test
    public void photoTakenWithTheCameraAppIsUploaded() throws Exception {
        FlickrHomeActivity2 home = cameraOption(0);
        // get, not peek: the capture request is taken off the queue, and its own intent is used
        // later to return the result.
        Intent capture = Shadows.shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera app writes its JPEG to the uri it is given (Android turned the app's file://
        // uri into the media store row of that file) and answers OK with no data.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.YELLOW);
        try (OutputStream out = home.getContentResolver().openOutputStream(
                (Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // The JPEG is written through the content resolver to the output uri the app asked
            // for; 90 only sets the compression quality.
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);

        // Privacy item 3 is checked below as family only.
        editAndUpload(JobRun.next(home), "Lemon tree", "garden", 3);
        FlickrPhoto photo = waitForUploads(home, "Lemon tree", 1).get(0);
        assertTrue(photo.isFamily() && !photo.isPublic() && !photo.isFriend());
        assertTrue(tags(photo).contains("garden"));
    }

    /**
     * On the older camera screen (opened as the older screens' camera buttons open it), Gallery opens
     * the upload picker: ada touches the Camera folder, its newest photo, then Done; the filter
     * editor opens on that photo.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @SuppressWarnings("unchecked")
    public void galleryPickerDoneGoesOnToTheEditor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        CameraHost.install(new byte[0], new byte[0]);
        DeviceGallery.start();
        DeviceGallery.addPicture(context, "Pictures/Harbour", "boat.jpg", Color.RED, 3000);
        DeviceGallery.addPicture(context, "DCIM/Camera", "pier.jpg", Color.BLUE, 1000);
        DeviceGallery.addPicture(context, "DCIM/Camera", "quay.jpg", Color.GREEN, 2000);
        // The camera screen is started straight from an intent rather than through a camera
        // button.
        Activity camera = StartApp.start(new Intent(home, CameraActivity.class));
        View gallery = camera.findViewById(R.id.camera_btn_gallery);
        JobRun.waitFor(() -> frame(camera) && gallery.isShown() && gallery.getWidth() > 0);
        CommentsJobTest.touch(camera, gallery);

        Activity picker = JobRun.next(camera);
        assertEquals(FlickrPhotoPicker.class, picker.getClass());
        // touchCell waits for each kind in turn, so the grid is touched only after it has taken
        // the list's place; the pick is checked below as quay.jpg.
        touchCell(picker, ListView.class, 0);
        touchCell(picker, GridView.class, 0);
        TextView done = picker.findViewById(R.id.actionbar_button);
        // The test waits for the action button to read Done before touching it.
        JobRun.waitFor(() -> frame(picker) && "Done".contentEquals(done.getText()));
        CommentsJobTest.touch(picker, done);

        Activity editor = JobRun.next(picker);
        assertEquals(ImageEditor.class, editor.getClass());
        // The picks reach the editor as a serialized list of column maps, and the DATA column
        // holds the file path.
        List<Map<String, String>> picked = (List<Map<String, String>>) editor.getIntent().getSerializableExtra("selected_photo_uris");
        assertEquals(1, picked.size());
        assertTrue(picked.get(0).get(MediaStore.MediaColumns.DATA).endsWith("DCIM/Camera/quay.jpg"));
        ImageEditor filters = (ImageEditor) editor;
        // The editor must also load the picked photo into its preview, as it does in
        // editAndUpload.
        JobRun.waitFor(() -> frame(editor) && filters.currentPreviewView != null
                && filters.currentPreviewView.getDrawable() != null && filters.currentPreviewView.isShown());
    }
}

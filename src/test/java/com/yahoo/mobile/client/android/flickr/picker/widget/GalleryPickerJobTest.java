/*
 * Drives the gallery picker end to end on DeviceGallery. Each test signs in, fills folders with
 * pictures or videos, and reaches the picker either through the camera tab or by starting it
 * directly. Rows are then clicked by position and the outcome is checked. When a test moves
 * between activities, it peeks at each started intent before JobRun.next consumes it, then sends
 * results back with CameraHost.returnResult in reverse order: from the picker to the camera, then
 * from the camera to the main screen. list looks up the picker's list view again every time,
 * because the container's child changes as the picker moves from folders to a folder's items.
 */
package com.yahoo.mobile.client.android.flickr.picker.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.flickr.activity.EditPixelActivity;
import com.yahoo.mobile.client.android.flickr.activity.FilterUploadActivity;
import com.yahoo.mobile.client.android.flickr.activity.FlickrCameraActivity;
import com.yahoo.mobile.client.android.flickr.activity.FlickrPhotoPickerActivity;
import com.yahoo.mobile.client.android.flickr.activity.MainActivity;
import com.yahoo.mobile.client.android.flickr.activity.UploadJobTest;
import com.yahoo.mobile.client.android.flickr.camera.CameraHost;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Job 40: from the camera tab ada opens the gallery; the picker lists the device's folders (the
 * camera folder first) with their photo counts, she opens one, picks a photo and taps Done; the
 * app opens its editor in upload mode on that photo; two photos picked go to the upload screen and
 * are both uploaded. A video longer than three minutes can't be picked.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryPickerJobTest {

    /**
     * Returns null while the container is still empty, so waitFor conditions can poll until the
     * picker has added its list.
     */
    static AbsListView list(FlickrPhotoPickerActivity picker) {
        ViewGroup container = picker.findViewById(R.id.picker_container);
        return container.getChildCount() == 0 ? null : (AbsListView) container.getChildAt(0);
    }

    static void click(AbsListView list, int position) {
        // performItemClick needs the row view, its position and its adapter id. The view comes
        // from the list's laid-out children, so position must be among the rows already shown.
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
    }

    @Test
    public void photoPickedFromTheGalleryOpensInTheEditor() throws Exception {
        Context context = MainScreen.signIn();
        CameraHost.install(new byte[0], new byte[0]);
        // Must come before addPicture, since those inserts reach the provider through the
        // resolver.
        DeviceGallery.start();
        // Modification times set the order: beach (3000) is newer than old (2000) in Camera. The
        // picker shows the newest first, so row 0 in Camera is beach, which the test expects
        // later.
        DeviceGallery.addPicture(context, "Pictures/Trips", "lake.jpg", Color.CYAN, 1000);
        DeviceGallery.addPicture(context, "DCIM/Camera", "old.jpg", Color.GRAY, 2000);
        Uri beach = DeviceGallery.addPicture(context, "DCIM/Camera", "beach.jpg", Color.RED, 3000);
        MainActivity main = (MainActivity) JobRun.startApp();

        main.findViewById(R.id.fragment_navigation_camera).performClick();
        // Peeking leaves the intent for JobRun.next, and the kept copy is needed later to send the
        // camera's result back to the main screen.
        Intent cameraStarted = Shadows.shadowOf(main).peekNextStartedActivity();
        FlickrCameraActivity camera = (FlickrCameraActivity) JobRun.next(main);
        // Waits until the camera screen enables its gallery button before clicking it.
        MainScreen.waitFor(() -> camera.findViewById(R.id.activity_camera_gallery_btn).isEnabled());
        camera.findViewById(R.id.activity_camera_gallery_btn).performClick();
        Intent pickerStarted = Shadows.shadowOf(camera).peekNextStartedActivity();
        FlickrPhotoPickerActivity picker = (FlickrPhotoPickerActivity) JobRun.next(camera);

        // Two folder rows, each with a name and a count, make four texts; waiting for the texts as
        // well as the rows avoids asserting before the counts appear.
        MainScreen.waitFor(() -> list(picker) != null && list(picker).getChildCount() == 2
                && MainScreen.texts(list(picker)).size() == 4);
        // Camera comes first although Trips would sort first by name; Camera holds old and beach,
        // Trips holds lake.
        assertEquals(Arrays.asList("Camera", "2", "Trips", "1"), MainScreen.texts(list(picker)));

        click(list(picker), 0);
        // After the folder opens, the same container holds the folder's two photos, so two
        // children means Camera's contents are showing.
        MainScreen.waitFor(() -> list(picker) != null && list(picker).getChildCount() == 2);
        assertEquals("Camera", ((TextView) picker.findViewById(R.id.actionbar_title)).getText().toString());
        // Picks row 0, beach; once an item is picked, the action button reads done instead of
        // cancel.
        click(list(picker), 0);
        TextView done = picker.findViewById(R.id.actionbar_button);
        assertEquals(picker.getString(R.string.button_text_done), done.getText().toString());
        done.performClick();
        // Results go back in reverse: the picker's result to the camera, then the camera's to the
        // main screen, each matched to the intent kept when that screen was started.
        CameraHost.returnResult(picker, camera, pickerStarted);
        CameraHost.returnResult(camera, main, cameraStarted);

        // get consumes the editor start that the main screen made once the camera's result
        // arrived.
        Intent edit = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(EditPixelActivity.class.getName(), edit.getComponent().getClassName());
        Uri picked = edit.getParcelableExtra("INPUT_URI");
        assertEquals(beach, picked);
        // Opening both uris goes through openFile; equal bytes show that the uri handed to the
        // editor opens the stored JPEG.
        try (InputStream in = context.getContentResolver().openInputStream(picked);
                InputStream file = context.getContentResolver().openInputStream(beach)) {
            assertArrayEquals(file.readAllBytes(), in.readAllBytes());
        }
    }

    /** The titles of ada's photos with the given description. */
    static Set<String> uploaded(String description) throws InterruptedException {
        // Reads one page of up to 100 of the user's photos and waits for the service's answer;
        // later pages are not checked.
        FlickrPhoto[] photos = UploadJobTest.read(l -> FlickrFactory.getFlickr().getPeoplePhotos(JobRun.ADA, 1, 100, l),
                l -> l.getPhotoList());
        // Filtering on the description keeps only the photos uploaded with that text.
        return Arrays.stream(photos).filter(p -> description.equals(p.getDescription()))
                .map(FlickrPhoto::getTitle).collect(Collectors.toSet());
    }

    @Test
    public void photosPickedFromTheGalleryAreUploaded() throws Exception {
        Context context = UploadJobTest.signIn();
        CameraHost.install(new byte[0], new byte[0]);
        DeviceGallery.start();
        // pier (1000) is the oldest and boat (3000) the newest, so the photo rows read boat, quay,
        // pier.
        DeviceGallery.addPicture(context, "DCIM/Camera", "pier.jpg", Color.BLUE, 1000);
        DeviceGallery.addPicture(context, "DCIM/Camera", "quay.jpg", Color.GREEN, 2000);
        DeviceGallery.addPicture(context, "DCIM/Camera", "boat.jpg", Color.RED, 3000);
        MainActivity main = (MainActivity) JobRun.startApp();
        UploadJobTest.settle();

        main.findViewById(R.id.fragment_navigation_camera).performClick();
        Intent cameraStarted = Shadows.shadowOf(main).peekNextStartedActivity();
        FlickrCameraActivity camera = (FlickrCameraActivity) JobRun.next(main);
        MainScreen.waitFor(() -> camera.findViewById(R.id.activity_camera_gallery_btn).isEnabled());
        camera.findViewById(R.id.activity_camera_gallery_btn).performClick();
        Intent pickerStarted = Shadows.shadowOf(camera).peekNextStartedActivity();
        FlickrPhotoPickerActivity picker = (FlickrPhotoPickerActivity) JobRun.next(camera);
        // Only one folder row, because all three pictures share the DCIM/Camera bucket.
        MainScreen.waitFor(() -> list(picker) != null && list(picker).getChildCount() == 1);
        click(list(picker), 0);
        MainScreen.waitFor(() -> list(picker) != null && list(picker).getChildCount() == 3);
        // Rows 0 and 2 are boat and pier; quay in between is left out, which the final title check
        // confirms.
        click(list(picker), 0);
        click(list(picker), 2);
        picker.findViewById(R.id.actionbar_button).performClick();
        CameraHost.returnResult(picker, camera, pickerStarted);
        CameraHost.returnResult(camera, main, cameraStarted);

        FilterUploadActivity upload = (FilterUploadActivity) JobRun.next(main);
        UploadJobTest.submit(upload, "Harbour test #harbour #quay");
        // waitFor's condition can't throw a checked exception, so an interrupted read counts as
        // not done yet.
        JobRun.waitFor(() -> {
            try {
                return uploaded("Harbour test #harbour #quay").size() == 2;
            } catch (InterruptedException e) {
                return false;
            }
        });
        // Uploaded titles come from the file names, so exactly boat.jpg and pier.jpg are expected.
        assertEquals(new HashSet<>(Arrays.asList("boat.jpg", "pier.jpg")), uploaded("Harbour test #harbour #quay"));
    }

    @Test
    public void videoLongerThanThreeMinutesCannotBePicked() throws Exception {
        // The picker is started directly here, so no camera host is installed.
        Context context = MainScreen.signIn();
        DeviceGallery.start();
        DeviceGallery.addPicture(context, "DCIM/Camera", "beach.jpg", Color.RED, 1000);
        DeviceGallery.addVideo(context, "DCIM/Camera", "long.mp4", 240000, 2000);
        FlickrPhotoPickerActivity picker = (FlickrPhotoPickerActivity) StartApp.start(
                FlickrPhotoPickerActivity.createIntent(context, true));
        MainScreen.waitFor(() -> list(picker) != null && MainScreen.texts(list(picker)).size() == 2);
        // A folder with one picture and one video shows its count as 1, then 1 followed by the
        // video label.
        assertEquals(Arrays.asList("Camera", "1, 1 " + picker.getString(R.string.picker_video)),
                MainScreen.texts(list(picker)));

        click(list(picker), 0);
        MainScreen.waitFor(() -> list(picker) != null && list(picker).getChildCount() == 2);
        // The video (2000) is newer than the picture (1000), so it is row 0; only the video row
        // has text, its 240000 ms shown as 4:00.
        assertEquals(Arrays.asList("4:00"), MainScreen.texts(list(picker)));
        click(list(picker), 0);
        // Four minutes is over the three-minute limit, so the click only shows a toast.
        assertEquals(picker.getString(R.string.video_too_long_message), ShadowToast.getTextOfLatestToast());
        TextView action = picker.findViewById(R.id.actionbar_button);
        // The button still reads cancel, so the video was not picked.
        assertEquals(picker.getString(R.string.button_text_cancel), action.getText().toString());
        // Row 1 is the picture; picking it turns the button to done.
        click(list(picker), 1);
        assertEquals(picker.getString(R.string.button_text_done), action.getText().toString());
    }
}

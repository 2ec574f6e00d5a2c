/*
 * Walks the account SDK's screens from the settings' "Accounts" entry to the account info screen
 * and changes ada's avatar. Before each test the sign-in service is started. Each test signs ada
 * in, puts a blue picture in the device gallery and feeds activity results back through
 * Robolectric's shadows. Every started activity is launched by hand from its recorded intent. The
 * private helpers lay out recycler views at a fixed size, read their rows' texts, find a row by
 * id, sample a drawable's centre pixel and send touch strokes through a dialog's window. The
 * second test also registers a crop activity, so the gallery pick goes through a crop step that
 * writes into a file the app hands out.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static com.yahoo.mobile.client.android.flickr.activity.SignInSteps.signedInBefore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.flickr.picker.widget.DeviceGallery;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.controller.activity.AccountInfoActivity;
import com.yahoo.mobile.client.share.account.controller.activity.ManageAccountsListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.signin.SignInService;

/** The account SDK's account info screen, from the settings' "Accounts", and its avatar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountInfoJobTest {

    @Before
    public void setUp() {
        // Each test talks to the sign-in service, so it is started before every test and not once
        // for the class.
        SignInService.start();
    }

    /**
     * Ada signed in: profile → settings → "Accounts" → "Manage accounts", whose tutorial shows on
     * this first open: its page marks follow a swipe to the second page, and "Got it" closes it;
     * then her row opens the account info screen, which lists what the sign-in service holds for
     * her; a tap on her avatar, "Choose from gallery" and a picture of the device's gallery make
     * that picture her account image at the service, which the screen then shows.
     */
    @Test
    public void accountInfoListsAdaAndTakesAGalleryImage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The account is known to the sign-in service first. Then signInAda resets the service
        // data and saves ada's app session and her device account, as JobRun shows.
        signedInBefore(context, SignInService.USER_NAME, SignInService.PASSWORD);
        JobRun.signInAda();
        DeviceGallery.start();
        // The returned Uri is what the test later hands back as the gallery's result. The picture
        // is blue so later checks can tell it apart by colour.
        Uri picture = DeviceGallery.addPicture(context, "DCIM/Camera", "me.jpg", Color.BLUE, 1000);

        Activity main = JobScreens.openSettings(JobRun.startApp());
        main.findViewById(R.id.profile_settings_accounts).performClick();
        // "Accounts" starts the switcher for a result. Robolectric only records that start, so the
        // test launches the switcher itself from the recorded intent.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        Activity switcher = StartApp.start(asked.intent);
        // lay() gives the inset list a 480 by 800 frame so its rows exist as child views before
        // clickText looks for "Manage accounts".
        lay(switcher.findViewById(R.id.yahoo_account_inset_recycler));
        JobScreens.clickText(switcher, "Manage accounts");
        Activity manage = JobRun.next(switcher);
        assertEquals(ManageAccountsListActivity.class, manage.getClass());
        // On this first open, Manage accounts shows its tutorial as a dialog, and the latest
        // dialog is that tutorial.
        Dialog tutorial = ShadowDialog.getLatestDialog();
        View pager = tutorial.findViewById(R.id.viewpager);
        // The drag below turns fractions of the pager's width into pixels, so it has to wait until
        // the pager has a non-zero width.
        JobRun.waitFor(() -> pager.getWidth() > 0);
        assertMarks(tutorial, R.id.pageOneIndicator, R.id.pageTwoIndicator);
        // A stroke from 90% to 10% of the width is a leftward swipe, which moves the pager to its
        // second page.
        drag(tutorial, pager, 0.9f, 0.1f);
        JobRun.waitFor(() -> tutorial.findViewById(R.id.pageTwoIndicator).isSelected());
        assertMarks(tutorial, R.id.pageTwoIndicator, R.id.pageOneIndicator);
        // Equal fractions make a tap at the button's middle, which closes the tutorial.
        drag(tutorial, tutorial.findViewById(R.id.button), 0.5f, 0.5f);
        JobRun.waitFor(() -> !tutorial.isShowing());
        RecyclerView accounts = manage.findViewById(R.id.account_manage_accounts_list);
        // The accounts list fills asynchronously. texts() lays the list out on each call, so every
        // poll sees newly bound rows.
        JobRun.waitFor(() -> texts(accounts).contains(SignInService.USER_NAME));
        row(accounts, SignInService.USER_NAME).performClick();

        Activity info = JobRun.next(manage);
        assertEquals(AccountInfoActivity.class, info.getClass());
        RecyclerView items = info.findViewById(R.id.account_info_items_list);
        JobRun.waitFor(() -> texts(items).contains("ada@example.com"));
        assertTrue(texts(items).contains("Ada Byron"));
        assertTrue(texts(items).contains(info.getString(R.string.account_info_remove_account_button_text)));

        info.findViewById(R.id.account_img_avatar).performClick();
        // clickOnItem(1) picks the chooser's second item, "Choose from gallery".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, gallery.intent.getAction());
        // receiveResult delivers the gallery picture's Uri to the screen as if the document picker
        // had returned it.
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));

        AccountManager2 store = (AccountManager2) AccountManager2.getInstance(context);
        // String.valueOf turns a still-null image Uri into "null", so the poll keeps going until
        // the service's avatar address is stored.
        JobRun.waitFor(() -> String.valueOf(store.getAccount(SignInService.USER_NAME).getImgUri())
                .contains("/avatar/ada/"));
        Bitmap held;
        // The stored image is downloaded from its URL and decoded. The centre check allows JPEG
        // colour drift, for example blue above 200 and red below 60 rather than an exact value.
        try (InputStream in = new URL(store.getAccount(SignInService.USER_NAME).getImgUri()).openStream()) {
            held = BitmapFactory.decodeStream(in);
        }
        int centre = held.getPixel(held.getWidth() / 2, held.getHeight() / 2);
        assertTrue(Integer.toHexString(centre), Color.blue(centre) > 200 && Color.red(centre) < 60);
        ImageView avatar = info.findViewById(R.id.account_img_avatar);
        // centre() returns 0 for a null drawable, so blue is 0 and the wait continues until an
        // image is set.
        JobRun.waitFor(() -> Color.blue(centre(avatar.getDrawable())) > 200);

        // "Accounts" again: the switcher's row for ada shows that image too
        RecyclerView inset = StartApp.start(asked.intent).findViewById(R.id.yahoo_account_inset_recycler);
        JobRun.waitFor(() -> {
            ImageView image = row(inset, SignInService.USER_NAME).findViewById(R.id.account_profile_image);
            return image.getDrawable() != null && Color.blue(centre(image.getDrawable())) > 200;
        });
    }

    /**
     * With a crop app on the device, the gallery picture goes to it; it writes its crop (red) into
     * the file it was handed and, as many do, returns no data: the crop becomes ada's image.
     */
    @Test
    public void galleryImageThroughCropAppBecomesAvatar() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        signedInBefore(context, SignInService.USER_NAME, SignInService.PASSWORD);
        JobRun.signInAda();
        DeviceGallery.start();
        Uri picture = DeviceGallery.addPicture(context, "DCIM/Camera", "me.jpg", Color.BLUE, 1000);
        ComponentName cropApp = new ComponentName("org.example.crop", "org.example.crop.Crop");
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.addActivityIfNotPresent(cropApp);
        IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        packages.addIntentFilterForActivity(cropApp, filter);
        // The support FileProvider keeps its roots across tests; this test's cache dir is new.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();

        Activity main = JobScreens.openSettings(JobRun.startApp());
        main.findViewById(R.id.profile_settings_accounts).performClick();
        Activity switcher = StartApp.start(shadowOf(main).getNextStartedActivityForResult().intent);
        lay(switcher.findViewById(R.id.yahoo_account_inset_recycler));
        JobScreens.clickText(switcher, "Manage accounts");
        Activity manage = JobRun.next(switcher);
        // The tutorial is dismissed directly here, since only the first test checks it.
        ShadowDialog.getLatestDialog().dismiss();
        RecyclerView accounts = manage.findViewById(R.id.account_manage_accounts_list);
        JobRun.waitFor(() -> texts(accounts).contains(SignInService.USER_NAME));
        row(accounts, SignInService.USER_NAME).performClick();
        Activity info = JobRun.next(manage);
        info.findViewById(R.id.account_img_avatar).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));

        // After the gallery result the app starts the crop for a result. Its EXTRA_OUTPUT Uri is
        // the file the test writes as if it were the crop app.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        Bitmap cropped = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        // A 64 by 64 red JPEG at quality 90 is written through the content resolver, so it goes
        // through the app's provider Uri.
        try (OutputStream out = context.getContentResolver().openOutputStream(
                (Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A null data Intent stands for crop apps that return nothing, so the app must read the
        // file it handed out.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        // The avatar error toast must not have been shown for the crop result.
        assertNotEquals(info.getString(R.string.account_change_user_avatar_error), ShadowToast.getTextOfLatestToast());
        ImageView avatar = info.findViewById(R.id.account_img_avatar);
        JobRun.waitFor(() -> Color.red(centre(avatar.getDrawable())) > 200);
    }

    /**
     * Draws any drawable into a 64 by 64 bitmap scaled by setBounds and returns pixel (32, 32), so
     * drawables of any size yield their middle colour. A null drawable gives 0.
     */
    private static int centre(Drawable d) {
        if (d == null) {
            return 0;
        }
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 64, 64);
        d.draw(new Canvas(b));
        return b.getPixel(32, 32);
    }

    /** The current page's mark shows pink, the other one grey, both with room to show. */
    private static void assertMarks(Dialog tutorial, int current, int other) {
        View on = tutorial.findViewById(current), off = tutorial.findViewById(other);
        assertTrue(on.isSelected());
        assertFalse(off.isSelected());
        for (View mark : new View[] {on, off}) {
            assertTrue(mark.isShown() && mark.getWidth() > 0 && mark.getHeight() > 0);
        }
        // getCurrent() picks the state list's drawable for the mark's present state, whose fill
        // colour is then compared.
        assertEquals(0xFFFF0084, ((GradientDrawable) on.getBackground().getCurrent()).getColor().getDefaultColor());
        assertEquals(0xFF9E9E9E, ((GradientDrawable) off.getBackground().getCurrent()).getColor().getDefaultColor());
    }

    /**
     * A finger through the dialog's window across the view's middle, from one fraction of its width
     * to another (the same fraction twice is a tap).
     */
    private static void drag(Dialog dialog, View view, float from, float to) {
        // Events go to the dialog's window, so the view's position is taken in window coordinates.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        dialog.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + from * view.getWidth(), y, 0));
        // Ten moves 10 ms apart lead to the up at 110 ms. For example, from 0.9 to 0.1 on a 480 px
        // view each step moves 38.4 px left, from at[0]+432 to at[0]+48.
        for (int i = 1; i <= 10; i++) {
            float x = at[0] + (from + (to - from) * i / 10) * view.getWidth();
            dialog.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        dialog.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, at[0] + to * view.getWidth(), y, 0));
    }

    /**
     * measure and layout are called directly with an exact 480 px width and at most 800 px height,
     * so the list binds and places row views that getChildCount can see.
     */
    private static void lay(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 800);
    }

    /** The texts of a list's rows, laid out. */
    private static List<String> texts(RecyclerView list) {
        lay(list);
        List<String> out = new ArrayList<>();
        // Only attached children are read, so rows laid out beyond the 800 px frame are not
        // included.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.addAll(JobScreens.texts(list.getChildAt(i)));
        }
        return out;
    }

    /** The row that shows the given Yahoo id. */
    private static View row(RecyclerView list, String yid) {
        lay(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView email = child.findViewById(R.id.account_email);
            TextView name = child.findViewById(R.id.account_name);
            // A row matches if either its email field or its name field shows the id.
            // contentEquals compares the id against the CharSequence text.
            if ((email != null && yid.contentEquals(email.getText()))
                    || (name != null && yid.contentEquals(name.getText()))) {
                return child;
            }
        }
        // An AssertionError fails the test with the id that was not found.
        throw new AssertionError("no row for " + yid);
    }
}

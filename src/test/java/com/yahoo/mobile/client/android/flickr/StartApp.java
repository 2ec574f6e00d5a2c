/*
 * Runs the app's start path under Robolectric and reports the result; launch and start are also
 * the entry points that JobRun uses. launch builds the launcher activity from the package
 * manager's launch intent and keeps starting whatever each activity started. start turns one
 * explicit intent into a running activity, savePng draws the decor view into a file, and texts
 * walks the view tree for visible strings.
 */
package com.yahoo.mobile.client.android.flickr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android would (README: "Start the app"): Robolectric creates the application
 * named by the manifest, then this creates, starts and resumes the manifest's launcher activity,
 * saves a PNG of the window that is showing under target/ and prints the texts on screen.
 * Not a test of its own (surefire does not pick the name up); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity shown = launch();
        // The file name follows the class that ended up on screen, e.g.
        // target/start-WelcomeActivity.png.
        File png = new File("target/start-" + shown.getClass().getSimpleName() + ".png");
        savePng(shown, png);
        System.out.println("Screen: " + shown.getClass().getName());
        System.out.println("Window: " + png.getAbsolutePath());
        for (String text : texts(shown.getWindow().getDecorView())) {
            System.out.println("  text: " + text);
        }
    }

    /** Creates, starts and resumes the launcher, then follows the activities that it starts. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry; without one it is null and
        // start fails on it.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = start(intent);
        // At most five more activities are followed, so a chain of forwarding activities ends even
        // if it loops.
        for (int hops = 0; hops < 5; hops++) {
            Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
            // Stops at the first activity that started nothing or started an intent without a
            // component, since only explicit components can be built.
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = start(next);
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup creates, starts, resumes and makes visible the activity in one step.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Work posted during startup, such as a redirect, runs before the caller looks at the
        // activity.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static void savePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A decor view that has not been laid out reports zero size; 480 by 800 is used then, so
        // createBitmap never gets a zero dimension.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // target/ may not exist yet; mkdirs creates it and does nothing if it is already there.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view is skipped along with its whole subtree, so only texts that could
        // be on screen are listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses count too; empty texts are left out.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        // Children are visited depth first in index order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}

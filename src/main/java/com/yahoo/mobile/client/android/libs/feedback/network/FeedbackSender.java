/*
 * Hands a Feedback to another app through a share chooser: the JSON text goes in the body, and the
 * screenshot, if any, is written to a cache file and attached by its file Uri. The callback learns
 * only whether some app could take the intent, not whether the message arrived.
 */
package com.yahoo.mobile.client.android.libs.feedback.network;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.yahoo.mobile.client.android.libs.feedback.model.Feedback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Sends feedback as an email: the message text holds the feedback as JSON and the screenshot,
 * when there is one, is attached as a PNG from the app's cache.
 */
public final class FeedbackSender {

    /** Told once the feedback has been handed on. */
    public interface SendCallback {
        void onSent(boolean success);
    }

    private FeedbackSender() {
    }

    public static void send(Context context, Feedback feedback, SendCallback callback) throws IOException {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        intent.putExtra(Intent.EXTRA_TEXT, feedback.toString());
        Bitmap screenshot = feedback.getScreenshot();
        if (screenshot != null) {
            // The same file name is used every time, so each send overwrites the previous
            // screenshot.
            File file = new File(context.getCacheDir(), "feedback_screenshot.png");
            OutputStream out = new FileOutputStream(file);
            try {
                screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // Closed in finally so the file is released even if compress throws. An
                // IOException from opening or closing reaches the caller.
                out.close();
            }
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        // NEW_TASK is required when starting an activity from a context that is not an activity,
        // such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no installed app handles the intent, nothing is started and the callback gets false.
        boolean success = intent.resolveActivity(context.getPackageManager()) != null;
        if (success) {
            context.startActivity(Intent.createChooser(intent, "Feedback").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        if (callback != null) {
            callback.onSent(success);
        }
    }
}

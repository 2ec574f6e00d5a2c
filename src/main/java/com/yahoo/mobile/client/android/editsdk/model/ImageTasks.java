package com.yahoo.mobile.client.android.editsdk.model;

import android.content.res.AssetManager;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Starts the background tasks that decode and transcode images with Ymagine.
 */
public class ImageTasks {

    static String TAG = "c";

    /**
     * Decodes an image scaled for viewing, with the edits applied, and passes
     * the bitmap and its orientation to the callback.
     * 
     * @param manager
     *            An asset manager to access shader scripts
     * @param inputStream
     *            An input stream to the decoder
     * @param maxWidth
     *            The maximum width of the bitmap
     * @param maxHeight
     *            The maximum height of the bitmap
     * @param editState
     *            The edits to apply
     * @param callback
     *            Receives the decoded bitmap
     */
    public static void decodeBitmap(AssetManager manager, InputStream inputStream,
            int maxWidth, int maxHeight, EditState editState, DecodeCallback callback) {

        // The shader is built now, on the calling thread, from the current filter and effect.
        DecodeParams params = new DecodeParams();
        params.input = inputStream;
        params.callback = callback;
        params.edits = editState;
        params.shader = editState.createShader(manager);
        params.maxWidth = maxWidth;
        params.maxHeight = maxHeight;
        // Decoding runs in the background. The callback runs on the UI thread unless the task is
        // cancelled.
        new DecodeTask().execute(params);
    }

    /**
     * Reads an image, applies the crop and shaders of the edits, writes the
     * result to the output stream and then reports to the callback.
     * 
     * @param outputStream
     *            Receives the transcoded image
     * @param inputStream
     *            An input stream to read the image.
     * @param manager
     *            An asset manager
     * @param editState
     *            Holds all of the edits including shaders applied, etc.
     * @param callback
     *            A call back to handle task completion.
     * @param userData
     *            Anything that you would like back
     */
    public static void transcodeToStream(OutputStream outputStream, InputStream inputStream,
            AssetManager manager, EditState editState, TranscodeCallback callback, Object userData) {

        // The shader is created before the task starts, so edits made later do not change this
        // run.
        TranscodeParams params = new TranscodeParams();
        params.input = inputStream;
        params.output = outputStream;
        params.edits = editState;
        params.shader = editState.createShader(manager);
        params.userData = userData;
        params.callback = callback;

        // The callback receives a success flag. It is not called if the task is cancelled.
        new TranscodeTask().execute(params);
    }
}

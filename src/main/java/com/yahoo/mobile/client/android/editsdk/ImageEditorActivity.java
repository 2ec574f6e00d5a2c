/*
 * Hosts the image editor and serves it the streams for the picture being edited, opening them
 * through the content resolver from the input and output Uris in the launching Intent. The editor
 * opens a stream with getInput or getOutput and hands it back to setInput or setOutput to be
 * closed. configure then reports the outcome, sets the activity result and finishes. A failure to
 * close the output is remembered, so a write that the editor reports as successful still ends as
 * failed.
 */
package com.yahoo.mobile.client.android.editsdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An {@link android.app.Activity} that is the host for ImageEditor fragment.
 */
public class ImageEditorActivity extends FragmentActivity implements EditStreamHost {
    private static final String TAG = "ImageEditorActivity";

    private Uri inputUri;
    private Uri outputUri;
    /**
     * Set when closing the output stream fails and cleared by each getOutput call, so getOutput
     * must come before setOutput and configure for the flag to describe the current write.
     */
    private boolean outputWriteFailed;

    @Override
    public final InputStreamHolder getInput() {
        InputStream input = null;
        // Returns null when no input Uri was supplied or the stream could not be opened.
        if (inputUri != null) {
            try {
                input = getContentResolver().openInputStream(inputUri);
            } catch (FileNotFoundException e) {
                e.toString();
            }
        }
        if (input != null) {
            InputStreamHolder holder = new InputStreamHolder();
            holder.stream = input;
            return holder;
        }
        return null;
    }

    @Override
    public final void setInput(InputStreamHolder inputHolder) {
        // A close error is ignored for the input, unlike for the output.
        if (inputHolder != null) {
            try {
                inputHolder.stream.close();
            } catch (IOException e) {
                return;
            }
        }
    }

    @Override
    public final OutputStreamHolder getOutput(boolean isJpeg) {
        OutputStream output = null;
        outputWriteFailed = false;
        if (outputUri != null) {
            try {
                output = getContentResolver().openOutputStream(outputUri);
            } catch (FileNotFoundException e) {
                e.toString();
            }
        }

        if (output != null) {
            OutputStreamHolder holder = new OutputStreamHolder();
            holder.stream = output;
            return holder;
        }
        return null;
    }

    @Override
    public final void setOutput(OutputStreamHolder outputHolder) {
        if (outputHolder != null) {
            try {
                outputHolder.stream.close();
            } catch (IOException e) {
                outputWriteFailed = true;
                return;
            }
        }
    }

    @Override
    public final void reset() {
        Toast.makeText(getApplicationContext(),
                "applying image edit to file in background.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void configure(boolean successful, boolean isJpeg) {
        // For example, if the editor reports success but closing the output threw, the result is
        // left at its default RESULT_CANCELED and "edit failed." is shown.
        successful = successful && !outputWriteFailed;
        if (successful) {
            setResult(RESULT_OK);
        }
        Toast.makeText(getApplicationContext(),
                successful ? "edit succeeded." : "edit failed.",
                Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // A missing extra leaves its Uri null, which makes getInput or getOutput return null.
        inputUri = (Uri) intent.getParcelableExtra("EXTRA_INPUT_URI");
        outputUri = (Uri) intent.getParcelableExtra("EXTRA_OUTPUT_URI");

        setContentView(R.layout.editsdk_activity_image_editor);
    }
}

package com.yahoo.mobile.client.android.editsdk.model;

import com.yahoo.ymagine.Shader;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * This holds parameters that are passed to the task for completion.
 * 
 */
final class TranscodeParams {
    public InputStream input;
    public OutputStream output;
    public Shader shader;
    public TranscodeCallback callback;
    public Object userData;
    public EditState edits;
    public boolean success;
}

package com.yahoo.mobile.client.android.editsdk.model;

import android.graphics.Bitmap;

import com.yahoo.ymagine.Shader;

import java.io.InputStream;

/**
 * This class holds the parameters of a decode task and its result.
 */
class DecodeParams {
    /**
     * Input fields are set by the caller. The bitmap and orientation fields are filled in by the
     * decode task.
     */
    public InputStream input;
    public Shader shader;
    public DecodeCallback callback;
    public Bitmap bitmap;
    public int maxWidth;
    public int maxHeight;
    public EditState edits;
    public int orientation;
}

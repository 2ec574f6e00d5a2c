// Stand-in for GifView of the gifview library (com.ant.liao, served by no registry): a view that
// shows an animated GIF read from a stream, played by the served gif-drawable library; where
// that cannot play it, the first frame is shown still.
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;

public class GifView extends ImageView {

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Reads the whole GIF from the stream (and closes it), then shows and plays it. */
    public void setGifImage(InputStream is) {
        byte[] data;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            data = out.toByteArray();
        } catch (IOException e) {
            return;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // nothing more to read
            }
        }
        try {
            GifDrawable gif = new GifDrawable(data);
            setImageDrawable(gif);
            gif.start();
        } catch (Throwable t) {
            Bitmap frame = BitmapFactory.decodeByteArray(data, 0, data.length);
            setImageBitmap(frame);
        }
    }

    /** Stops the playing and frees the decoded frames. */
    public void destroy() {
        Drawable drawable = getDrawable();
        setImageDrawable(null);
        if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).recycle();
        }
    }
}

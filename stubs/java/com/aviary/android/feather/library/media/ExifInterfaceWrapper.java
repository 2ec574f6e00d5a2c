// Stand-in for the Aviary SDK's ExifInterfaceWrapper (the Aviary "Feather" photo editor library,
// which no registry serves), built on android.media.ExifInterface.
package com.aviary.android.feather.library.media;

import android.media.ExifInterface;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ExifInterfaceWrapper {

    private final ExifInterface exif;

    public ExifInterfaceWrapper(String path) throws IOException {
        exif = new ExifInterface(path);
    }

    public void setAttribute(String tag, String value) {
        exif.setAttribute(tag, value);
    }

    /** Copies every EXIF tag that this file has to the other one (saved by its saveAttributes). */
    public void copyTo(ExifInterfaceWrapper other) {
        for (Field field : ExifInterface.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class
                    && field.getName().startsWith("TAG_")) {
                try {
                    String tag = (String) field.get(null);
                    String value = exif.getAttribute(tag);
                    if (value != null) {
                        other.exif.setAttribute(tag, value);
                    }
                } catch (IllegalAccessException | RuntimeException e) {
                    // tag skipped
                }
            }
        }
    }

    public void saveAttributes() throws IOException {
        exif.saveAttributes();
    }

    /** The EXIF date form, e.g. "2024:05:01 13:45:00". */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(date);
    }
}

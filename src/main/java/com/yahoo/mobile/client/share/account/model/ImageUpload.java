/*
 * Parses an image-upload JSON response into the image URL and its pixel size. It derives a
 * 192-pixel thumbnail URL by replacing the size number inside that URL.
 */
package com.yahoo.mobile.client.share.account.model;

import android.support.annotation.NonNull;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public final class ImageUpload {
    private int size;
    private String imageUrl = "";

    public ImageUpload(@NonNull final String jsonString) throws JSONException {

        JSONObject root = new JSONObject(jsonString);
        JSONObject imageUploadObj = root.getJSONObject("imageupload");
        imageUrl = imageUploadObj.getString("imageUrl");
        String sizeStr = imageUploadObj.getString("size");
        // The size field must contain an 'x', as in "512x512", and only the part before the first
        // 'x' is kept, so 512x512 gives 512. A non-numeric prefix makes Integer.valueOf throw
        // NumberFormatException.
        int indexOf = sizeStr.indexOf('x');
        if (indexOf >= 0) {
            size = Integer.valueOf(sizeStr.substring(0, indexOf));
        } else {
            throw new JSONException("Unexpected format for size field");
        }
    }

    public final
    @NonNull
    String getThumbnailUrl() {
        // With size 512 the token is "512.", so a URL ending ".../512.jpg" becomes ".../192.jpg".
        // Only the first match is replaced. When size is already 192, or the token is absent or at
        // index 0, the URL is returned unchanged.
        String index = String.format(Locale.ENGLISH, "%d.", size);
        int pos = imageUrl.indexOf(index);

        if (192 == size || pos <= 0) {
            return imageUrl;
        } else {
            return String.format("%s192.%s", imageUrl.substring(0, pos),
                    imageUrl.substring(pos + index.length()));
        }


    }
}

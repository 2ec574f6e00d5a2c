/*
 * Holds a crop as a center, a size and a rotation, with center and size as fractions of the image.
 * The defaults describe the whole image with no rotation. fromJson and toJson convert the five
 * fields through org.json and fall back to the default crop or to null on bad input. equals and
 * hashCode compare the raw float bits.
 */
package com.yahoo.mobile.client.android.editsdk.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable crop center, size and rotation, in coordinates relative to the
 * image.
 *
 */
public final class CropInfo2 implements Serializable {
    /**
     * A center of 0.5 on both axes is the middle of the image.
     */
    public float centerX = 0.5f;
    public float centerY = 0.5f;
    /**
     * A size of 1.0 spans the full image along that axis.
     */
    public float width = 1.0f;
    public float height = 1.0f;
    /**
     * Rotation in degrees. EditState adds quarter turns of 90, 180 or 270 to it.
     */
    public float rotate = 0.0f;
    
    private static final long serialVersionUID = 1L;

    public static CropInfo2 fromJson(String json) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException ex) {
            // Text that does not parse yields the default crop rather than an exception.
            return new CropInfo2();
        }

        // All five keys are required. If any one is missing or is not a number, the whole crop
        // falls back to the default, never to a partly filled one.
        try {
            CropInfo2 returnValue = new CropInfo2();
            returnValue.centerX = (float) jsonObject.getDouble("centerX");
            returnValue.centerY = (float) jsonObject.getDouble("centerY");
            returnValue.width = (float) jsonObject.getDouble("width");
            returnValue.height = (float) jsonObject.getDouble("height");
            returnValue.rotate = (float) jsonObject.getDouble("rotate");
            return returnValue;
        } catch (JSONException ex) {
            // fall back to the default crop
        }

        return new CropInfo2();
    }

    public final String toJson() {
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject();
            // Floats widen to double here, and fromJson casts them back, so values come back
            // unchanged.
            jsonObject.put("centerX", this.centerX);
            jsonObject.put("centerY", this.centerY);
            jsonObject.put("width", this.width);
            jsonObject.put("height", this.height);
            jsonObject.put("rotate", this.rotate);
        } catch (JSONException ex) {
            // org.json refuses NaN or infinite doubles, so such a crop serializes to null.
            // EditState checks for that null.
            return null;
        }

        return jsonObject.toString();
    }

    @Override
    public final int hashCode() {
        // Built from floatToIntBits so it agrees with equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + Float.floatToIntBits(this.centerX);
        result = prime * result + Float.floatToIntBits(this.centerY);

        result = prime * result + Float.floatToIntBits(this.height);
        result = prime * result + Float.floatToIntBits(this.rotate);
        result = prime * result + Float.floatToIntBits(this.width);
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (this.getClass() != obj.getClass()) {
            return false;
        }

        CropInfo2 other = (CropInfo2) obj;

        // Comparing bits makes NaN equal to NaN and 0.0f unequal to -0.0f, matching hashCode.
        if (Float.floatToIntBits(this.centerX) != Float.floatToIntBits(other.centerX)) {
            return false;
        }

        if (Float.floatToIntBits(this.centerY) != Float.floatToIntBits(other.centerY)) {
            return false;
        }

        if (Float.floatToIntBits(this.height) != Float.floatToIntBits(other.height)) {
            return false;
        }

        if (Float.floatToIntBits(this.rotate) != Float.floatToIntBits(other.rotate)) {
            return false;
        }

        return Float.floatToIntBits(this.width) == Float.floatToIntBits(other.width);
    }
}

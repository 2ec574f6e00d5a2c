/*
 * Holds five image-adjustment levels, each defaulting to 50, and converts them to and from sparse
 * JSON in which absent keys mean 50. setEffectValue and getEffectValue address a level by
 * EffectType. applyTo maps each level through a three-point quadratic curve into a Shader. equals,
 * hashCode, clone, isDefault and both JSON methods each list the same five fields, so a new field
 * has to be added to all of them.
 */
package com.yahoo.mobile.client.android.editsdk.model;

import com.yahoo.ymagine.Shader;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents saturation and contrast settings. The level for the settings
 * ranges from 0 to 100, with a default of 50.
 */
public class AdjustmentSettings implements Serializable {

    private final static String TAG = "l";

    private static final long serialVersionUID = 0L;

    /**
     * The saturation adjustment. Valid values are any integer between 0 and
     * 100. Default is 50.
     */
    private int saturation = 50;

    /**
     * The exposure adjustment. Valid values are any integer between 0 and 100.
     * Default is 50.
     */
    private int exposure = 50;

    /**
     * The whitebalance adjustment. Valid values are any integer between 0 and
     * 100. Default is 50.
     */
    private int whiteBalance = 50;

    /**
     * The contrast adjustment. Valid values are any integer between 0 and 100.
     * Default is 50.
     */
    private int contrast = 50;

    /**
     * The brightness adjustment. Valid values are any integer between 0 and
     * 100. Default is 50.
     */
    private int brightness = 50;


    /**
     * Starts from defaults and overwrites only keys that read as integers. Text that fails to
     * parse yields an all-default object. Each key is read in its own try, so a missing or bad key
     * leaves just that level at 50. Values are taken as given, with no check against 0 to 100.
     */
    public static AdjustmentSettings fromJson(String json) {

        AdjustmentSettings settings = new AdjustmentSettings();

        JSONObject holder = null;

        try {
            holder = new JSONObject(json);
        } catch (JSONException e) {
            // ignore exception
            return settings;
        }

        try {
            int saturation = holder.getInt("saturation");
            settings.saturation = saturation;
        } catch (JSONException e) {
            // ignore attribute exception
        }

        try {
            int brightness = holder.getInt("brightness");
            settings.brightness = brightness;
        } catch (JSONException e) {
            // ignore attribute exception
        }

        try {
            int contrast = holder.getInt("contrast");
            settings.contrast = contrast;
        } catch (JSONException e) {
            // ignore attribute exception
        }

        try {
            int exposure = holder.getInt("exposure");
            settings.exposure = exposure;
        } catch (JSONException e) {
            // ignore attribute exception
        }

        try {
            int whiteBalanceInt = holder.getInt("whiteBalance");
            settings.whiteBalance = whiteBalanceInt;
        } catch (JSONException e) {
            // ignore attribute exception
        }

        return settings;
    }

    /**
     * Writes only levels that differ from 50, so default settings give "{}", which fromJson reads
     * back as all defaults. For example, brightness 70 with the rest at 50 gives
     * {"brightness":70}. Returns null only if a put throws JSONException.
     */
    public final String toJson() {

        JSONObject holder = null;

        try {
            holder = new JSONObject();

            if (saturation != 50) {
                holder.put("saturation", saturation);
            }

            if (brightness != 50) {
                holder.put("brightness", brightness);
            }

            if (contrast != 50) {
                holder.put("contrast", contrast);
            }

            if (exposure != 50) {
                holder.put("exposure", exposure);
            }

            if (whiteBalance != 50) {
                holder.put("whiteBalance", whiteBalance);
            }

            return holder.toString();

        } catch (JSONException e) {
        }

        return null;
    }

    /**
     * Stores updateValue in the level chosen by type and returns its previous value. A null type
     * returns -1 and changes nothing. ROTATE and CROP match no case, so they also return -1 with
     * no change.
     */
    public final int setEffectValue(EffectType type, int updateValue) {

        if (type == null) {
            return -1;
        }

        int oldVal = -1;

        switch (type) {
            case EXPOSURE:
                oldVal = exposure;
                exposure = updateValue;
                break;
            case CONTRAST:
                oldVal = contrast;
                contrast = updateValue;
                break;
            case WHITE_BALANCE:
                oldVal = whiteBalance;
                whiteBalance = updateValue;
                break;
            case BRIGHTNESS:
                oldVal = brightness;
                brightness = updateValue;
                break;
            case SATURATION:
                oldVal = saturation;
                saturation = updateValue;
                break;
        }

        return oldVal;
    }

    /**
     * Unlike setEffectValue, a null type reaches the switch and throws NullPointerException;
     * ROTATE and CROP return 0.
     */
    public final int getEffectValue(EffectType type) {

        switch (type) {
            case EXPOSURE:
                return exposure;
            case CONTRAST:
                return contrast;
            case WHITE_BALANCE:
                return whiteBalance;
            case BRIGHTNESS:
                return brightness;
            case SATURATION:
                return saturation;
        }

        return 0;
    }

    /**
     * Creates a shader when given null and returns it for chaining. Each curve passes the points
     * for levels 0, 100 and 50. Saturation, for instance, maps 0 to 0, 50 to 1 and 100 to 3, and
     * 75 gives 1.125 + 0.75 = 1.875.
     */
    public final Shader applyTo(Shader shader) {
        if (shader == null) {
            shader = new Shader();
        }

        shader.brightness(adjustmentCurve(0.f, -0.5f, 100.f, 0.5f, 50.f, 0.0f, brightness));
        shader.saturation(adjustmentCurve(0.f, 0.0f, 100.f, 3.0f, 50.f, 1.f, saturation));
        // Contrast is set only when moved off 50, so a default contrast leaves whatever the shader
        // already held.
        if (contrast != 50) {
            shader.contrast(adjustmentCurve(0.f, 0.5f, 100.f, 2.0f, 50.f, 1.f, contrast));
        }
        // Exposure's three points lie on a line, so 25 maps to -1.0 and 75 to 1.0.
        shader.exposure(adjustmentCurve(0.f, -2.f, 100.f, 2.f, 50.f, 0.f, exposure));
        shader.whitebalance(adjustmentCurve(0.f, 1.0f, 100.f, -0.45454545454545f, 50.f, 0.f, whiteBalance));
        return shader;
    }

    /**
     * True exactly when toJson would write no keys.
     */
    public final boolean isDefault() {
        return saturation == 50
                && contrast == 50
                && exposure == 50
                && brightness == 50
                && whiteBalance == 50;
    }

    /**
     * Same lookup as EffectType.fromIndex: the constant at that declaration position, or null for
     * an index out of range.
     */
    public static EffectType fromIndex(int index) {
        int curInd = 0;
        for (EffectType type : EffectType.values()) {
            if (curInd == index) return type;
            curInd++;
        }
        return null;
    }

    /**
     * Covers the same five fields as equals, keeping the two consistent.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + brightness;
        result = prime * result + contrast;
        result = prime * result + exposure;
        result = prime * result + saturation;
        result = prime * result + whiteBalance;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        AdjustmentSettings other = (AdjustmentSettings) obj;
        if (brightness != other.brightness) {
            return false;
        }
        if (contrast != other.contrast) {
            return false;
        }
        if (exposure != other.exposure) {
            return false;
        }
        if (saturation != other.saturation) {
            return false;
        }
        return whiteBalance == other.whiteBalance;
    }

    /**
     * Builds a new instance holding the five levels, so changing the copy leaves this one
     * untouched.
     */
    @Override
    public Object clone() {
        AdjustmentSettings clone = new AdjustmentSettings();
        clone.saturation = saturation;
        clone.brightness = brightness;
        clone.contrast = contrast;
        clone.exposure = exposure;
        clone.whiteBalance = whiteBalance;
        return clone;
    }

    // Quadratic curve through (init, s1), (break1, s2) and (center, s3)
    private static float adjustmentCurve(float init, float s1, float break1, float s2, float center, float s3, float value) {
        // Each term is one target value times a factor that is 1 at its own point and 0 at the
        // other two, so the curve passes through all three points. The points must be distinct or
        // a denominator is zero.
        return s1*(value-break1)*(value-center)/((init-break1)*(init-center)) +
               s2*(value-init)*(value-center)/((break1-init)*(break1-center)) +
               s3*(value-init)*(value-break1)/((center-init)*(center-break1));
    }

}

/*
 * Stores five adjustment levels, each starting at 50 as neutral, and turns them into a ymagine
 * Shader. setEffectValue and getEffectValue address a level by EffectType, and copy duplicates all
 * five. buildShader maps each level through a quadratic so that 50 lands on that adjustment's
 * neutral argument. ROTATE and CROP have no stored level.
 */
package com.yahoo.mobile.client.android.flickr.imageeditor.model;

import com.yahoo.ymagine.Shader;

import java.io.Serializable;

public final class EffectSettings implements Serializable {

    private static final long serialVersionUID = 0L;

    private int saturation = 50, exposure = 50, whiteBalance = 50, contrast = 50, brightness = 50;

    /**
     * Delegates to copy, returning a new instance with the same five levels.
     */
    public final Object clone(){
        return copy();
    }

    public final EffectSettings copy(){
        EffectSettings copy = new EffectSettings();
        copy.saturation = this.saturation;
        copy.brightness = this.brightness;
        copy.contrast = this.contrast;
        copy.exposure = this.exposure;
        copy.whiteBalance = this.whiteBalance;
        return copy;
    }

    /**
     * Returns the previous level. It returns -1 for a null type or for ROTATE or CROP, and in
     * those cases nothing changes. Values are stored as given, with no range check.
     */
    public final int setEffectValue(EffectType effectType, int value) {
        if (effectType == null) {
            return -1;
        }

        int oldVal = -1;

        switch(effectType) {
            case WHITE_BALANCE:
                oldVal = whiteBalance;
                whiteBalance = value;
                break;
            case CONTRAST:
                oldVal = contrast;
                contrast = value;
                break;
            case SATURATION:
                oldVal = saturation;
                saturation = value;
                break;
            case BRIGHTNESS:
                oldVal = brightness;
                brightness = value;
                break;
            case EXPOSURE:
                oldVal = exposure;
                exposure = value;
                break;
        }
        return oldVal;
    }

    /**
     * Returns 0 for ROTATE and CROP; a null type throws NullPointerException from the enum switch.
     */
    public final int getEffectValue(EffectType effectType) {
        switch(effectType) {
            case WHITE_BALANCE:
                return whiteBalance;
            case CONTRAST:
                return contrast;
            case SATURATION:
                return saturation;
            case BRIGHTNESS:
                return brightness;
            case EXPOSURE:
                return exposure;
        }
        return 0;
    }

    // Each value is a quadratic through (a, b), (c, z) and (y, neutral value)
    public final com.yahoo.ymagine.Shader buildShader() {
        // Worked levels: brightness 0, 50, 100 map to -0.5, 0, 0.5, and 75 maps to 0.25.
        // Saturation 0, 50, 100 map to 0, 1, 3, and 75 maps to 1.875 because the curve bends.
        Shader s = new Shader();

        float z, y, a, b, c, v;

        // BRIGHTNESS
        a = 0;
        b = -0.5f;
        c = 100;
        z = 0.5f;
        y = 50;
        v = brightness;
        z = (((v-a)*(v-c))/((y-a)*(y-c)))*0
                          + (((v-a)*(v-y))/((c-y)*(c-a))) * z
                          + (((v-c)*(v-y))/((a-y)*(a-c)))*b;
        s.brightness(z);


        // SATURATION
        a = 0;
        b = 0;
        c = 100;
        y = 50;
        z = 3;
        v = saturation;
        z = (((v-a)*(v-c))/((y-a)*(y-c)))*1
              + (((v-a)*(v-y))/((c-y)*(c-a))) * z
              + (((v-c)*(v-y))/((a-y)*(a-c)))*b;
        s.saturation(z);


        // CONTRAST
        if (contrast != 50) {
            a = 0;
            b = 0.5f;
            c = 100;
            y = 50;
            z = 2;
            v = contrast;
            z = (((v-a)*(v-c))/((y-a)*(y-c)))*1
                  + (((v-a)*(v-y))/((c-y)*(c-a))) * z
                  + (((v-c)*(v-y))/((a-y)*(a-c)))*b;
            s.contrast(z);
        }


        // EXPOSURE
        a = 0;
        b = -2;
        c = 100;
        z = 2;
        y = 50;
        v = exposure;
        z = (((v-a)*(v-c))/((y-a)*(y-c)))*0
              + (((v-a)*(v-y))/((c-y)*(c-a))) * z
              + (((v-c)*(v-y))/((a-y)*(a-c)))*b;
        s.exposure(z);


        // WHITEBALANCE
        a = 0;
        b = 1;
        c = 100;
        y = 50;
        z = -1/2.2f;
        v = whiteBalance;
        z = (((v-a)*(v-c))/((y-a)*(y-c)))*0
                    + (((v-a)*(v-y))/((c-y)*(c-a))) * z
                    + (((v-c)*(v-y))/((a-y)*(a-c)))*b;
        s.whitebalance(z);

        return s;
    }

    /**
     * True only when all five levels are exactly 50, the values a new instance starts with.
     */
    public final boolean isDefault() {
        // TODO: this is a brittle way to do this
        return saturation == 50 && contrast == 50 && exposure == 50 && brightness == 50 && whiteBalance == 50;
    }

    /**
     * Get index persisted positions
     */
    public static EffectType fromIndex(int position){
        // Walks EffectType.values() in declaration order: 0 gives BRIGHTNESS, 6 gives CROP, and
        // other positions give null.
        int i = 0;
        for(EffectType effect : EffectType.values()){
            if(i == position){
                return effect;
            }
            ++i;
        }
        return null;
    }
}

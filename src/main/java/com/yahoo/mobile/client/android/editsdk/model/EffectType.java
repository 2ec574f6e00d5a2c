/*
 * Lists the editing operations, each holding the string resource id for its label, with a lookup
 * by declaration position.
 */
package com.yahoo.mobile.client.android.editsdk.model;

import com.yahoo.mobile.client.android.flickr.R;

public enum EffectType {

    BRIGHTNESS(R.string.effect_type_brightness),
    CONTRAST(R.string.effect_type_contrast),
    WHITE_BALANCE(R.string.effect_type_white_balance),
    EXPOSURE(R.string.effect_type_exposure),
    SATURATION(R.string.effect_type_saturation),
    ROTATE(R.string.effect_type_rotate),
    CROP(R.string.effect_type_crop);

    private int stringResId;

    private EffectType(int stringResId) {
        this.stringResId = stringResId;
    }

    public final int getStringResId() {
        return stringResId;
    }

    /**
     * Walks values() in declaration order, so 0 gives BRIGHTNESS and 6 gives CROP; any other index
     * returns null.
     */
    public static EffectType fromIndex(int index) {
        int curInd = 0;
        for (EffectType type : EffectType.values()) {
            if (curInd == index) return type;
            curInd++;
        }
        return null;
    }

}

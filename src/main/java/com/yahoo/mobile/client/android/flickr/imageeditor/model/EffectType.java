/*
 * Names the editor's adjustment kinds, each with a label string resource. The first five have
 * levels stored in EffectSettings, while ROTATE and CROP do not.
 */
package com.yahoo.mobile.client.android.flickr.imageeditor.model;

import com.yahoo.mobile.client.android.flickr.R;

public enum EffectType {
    BRIGHTNESS(R.string.effect_type_brightness),
    CONTRAST(R.string.effect_type_contrast),
    WHITE_BALANCE(R.string.effect_type_white_balance),
    EXPOSURE(R.string.effect_type_exposure),
    SATURATION(R.string.effect_type_saturation),
    ROTATE(R.string.effect_type_rotate),
    CROP(R.string.effect_type_crop);

    private int labelRes;

    EffectType(int labelRes){
        this.labelRes = labelRes;
    }

    public final int getLabelRes() {
        return labelRes;
    }

    /**
     * Get index persisted positions
     */
    public static EffectType fromIndex(int position){
        // Walks values() in declaration order, so 0 is BRIGHTNESS and 6 is CROP, and anything else
        // returns null. Reordering the constants changes what stored positions mean.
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

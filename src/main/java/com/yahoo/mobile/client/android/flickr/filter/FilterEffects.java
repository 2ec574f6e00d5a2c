/*
 * Maps each FilterType constant to the effect name string that the effect engine runs. The class
 * is never instantiated; callers use the single static lookup and treat a null result as "apply
 * nothing".
 */
package com.yahoo.mobile.client.android.flickr.filter;

/**
 * The Aviary effect that carries out each filter of the upload editor, for the preview
 * (AviaryEffect.applyEffect) and for the full-size photo before upload (AviaryEffectHD.execute).
 */
public final class FilterEffects {

    private FilterEffects() {
    }

    /** @return the effect name, or null for ORIGINAL (nothing to apply) */
    public static String getEffectName(FilterType filterType) {
        // A null filter is handled like ORIGINAL, so callers can pass an unset selection.
        if (filterType == null) {
            return null;
        }
        // Every constant except ORIGINAL gets its own name. A constant with no case falls to
        // default and returns null, so a new filter does nothing until a case is added here.
        switch (filterType) {
            case PANDA:
                return "bw";
            case MAMMOTH:
                return "vintage";
            case OCELOT:
                return "warm";
            case CHAMELEON:
                return "vivid";
            case AARDVARK:
                return "sepia";
            case NARWHAL:
                return "cool";
            case SALAMANDER:
                return "pop";
            case FLAMINGO:
                return "fade";
            case TOUCAN:
                return "sun";
            case ORANGUTAN:
                return "gold";
            case WALLABY:
                return "matte";
            case IGUANA:
                return "lomo";
            case ORCA:
                return "noir";
            case PEACOCK:
                return "ice";
            case CHINCILLA:
                return "wash";
            case ORIGINAL:
            default:
                return null;
        }
    }
}

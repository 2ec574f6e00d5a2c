// Stand-in for the Aviary SDK's FilterLoaderFactory (the Aviary "Feather" photo editor library,
// which no registry serves): only the names of the editor's tools, which are passed to the editor.
package com.aviary.android.feather.library.filters;

public final class FilterLoaderFactory {

    private FilterLoaderFactory() {
    }

    public enum Filters {
        ENHANCE,
        ADJUST,
        CROP,
        BRIGHTNESS,
        CONTRAST,
        SATURATION,
        SHARPNESS,
        DRAWING,
        TEXT,
        RED_EYE,
        WHITEN,
        BLEMISH
    }
}

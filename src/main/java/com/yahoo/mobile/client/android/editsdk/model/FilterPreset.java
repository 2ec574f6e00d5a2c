/*
 * Describes each photo filter with a lookup key, label and icon resource ids, a color, a grayscale
 * flag and an optional preset asset name. The static block then gives twelve filters a vignette
 * asset and strength; ORIGINAL, LOMO and COLORVIBE get none. createShader builds a fresh Shader
 * for a filter, loading and caching the preset bytes and decoded vignette on first use. Each enum
 * constant is one shared instance, so those caches last for the process and serve every caller.
 * createShader is synchronized on the constant, so concurrent callers fill these fields one at a
 * time.
 */
package com.yahoo.mobile.client.android.editsdk.model;

import android.content.res.AssetManager;
import android.graphics.Color;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.ymagine.Shader;
import com.yahoo.ymagine.Vbitmap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/*
 * This is a data class describing a filter/adjustment
 */
public enum FilterPreset {

    ORIGINAL("ORIGINAL", R.string.filter_type_original, null, R.id.image_editor_filter_original, Color.BLACK,
            false),
    ICEDTEA("ICEDTEA", R.string.filter_type_icedtea, "preset_iced_tea.bin", R.id.image_editor_filter_iced_tea,
            0xffd03e44, false),
    BROOKLYN("BROOKLYN", R.string.filter_type_brooklyn, "preset_brooklyn.bin", R.id.image_editor_filter_brooklyn,
            0xff01af7d, false),
    LOUISIANA("LOUISIANA", R.string.filter_type_louisiana, "preset_louisiana.bin", R.id.image_editor_filter_louisiana,
            0xff4c2d83, false),
    THROWBACK("THROWBACK", R.string.filter_type_throwback, "preset_throwback.bin", R.id.image_editor_filter_throwback,
            0xfffbaf17, false),
    NEWSPRINT("NEWSPRINT", R.string.filter_type_newsprint, "preset_newsprint.bin", R.id.image_editor_filter_newsprint,
            0xff5e5d5e, true),
    LOMO("LOMO", R.string.filter_type_lomo, "preset_lomo.bin", R.id.image_editor_filter_lomo,
            0xffb51f5f, false),
    DENIM("DENIM", R.string.filter_type_denim, "preset_denim.bin", R.id.image_editor_filter_denim,
            0xff5591cd, false),
    COLORVIBE("COLORVIBE", R.string.filter_type_colorvibe, "preset_color_vibe.bin", R.id.image_editor_filter_color_vibe,
            0xffee2c25, false),
    GRAPHITE("GRAPHITE", R.string.filter_type_graphite, "preset_graphite.bin", R.id.image_editor_filter_graphite,
            0xff212123, true),
    SUPERFADE("SUPERFADE", R.string.filter_type_super_fade, "preset_super_fade.bin", R.id.image_editor_filter_super_fade,
            0xff024d61, false),
    DUBLIN("DUBLIN", R.string.filter_type_dublin, "preset_dublin.bin", R.id.image_editor_filter_dublin,
            0xff4bab48, false),
    NOIR("NOIR", R.string.filter_type_noir, "preset_noir.bin", R.id.image_editor_filter_film_noir,
            0xff1e1e1e, true),
    ANTIQUE("ANTIQUE", R.string.filter_type_antique, "preset_antique.bin", R.id.image_editor_filter_antique,
            0xff6b5b3a, false),
    BLEACHED("BLEACHED", R.string.filter_type_bleached, "preset_bleached.bin", R.id.image_editor_filter_bleached,
            0xff0fb0d1, false);

    private final static String className = "com.yahoo.mobile.client.android.editsdk.model.o";

    static {
        // These calls run after every constant has been constructed, since enum constants are
        // created first in static initialization; the constructor leaves the vignette fields
        // empty.
        configureVignette(ICEDTEA, AnchorAlignment.GAMMA_LIGHT);
        configureVignette(BROOKLYN, AnchorAlignment.GAMMA_LIGHT);
        configureVignette(LOUISIANA, AnchorAlignment.GAMMA_LIGHT);
        configureVignette(NEWSPRINT, AnchorAlignment.GAMMA_LIGHT);
        configureVignette(DENIM, AnchorAlignment.GAMMA_LIGHT);
        configureVignette(GRAPHITE, AnchorAlignment.GAMMA_LIGHT);
        configureVignette(SUPERFADE, AnchorAlignment.GAMMA_LIGHT);
        configureVignette(DUBLIN, AnchorAlignment.GAMMA_LIGHT);
        configureVignette(NOIR, AnchorAlignment.GAMMA_LIGHT);
        configureVignette(ANTIQUE, AnchorAlignment.GAMMA_LIGHT);
        configureVignette(BLEACHED, AnchorAlignment.GAMMA_LIGHT);
        configureVignette(THROWBACK, AnchorAlignment.FADE);
    }


    /**
     * Linear search on key. An unknown or null key returns null, since every key here is a
     * non-null literal.
     */
    public static FilterPreset fromKey(String key) {
        for (FilterPreset type : FilterPreset.values()) {
            if (type.key.equals(key)) {
                return type;
            }
        }

        return null;
    }

    private FilterPreset(String key, int labelResId, String presetAsset, int iconResId, int color,
            boolean grayscale) {
        this.key = key;
        this.presetAsset = presetAsset;
        this.labelResId = labelResId;
        this.iconResId = iconResId;
        this.color = color;
        this.grayscale = grayscale;
    }

    /**
     * An anchor matching neither case leaves the filter without a vignette, and vignetteStrength
     * then stays 0.
     */
    private static void configureVignette(FilterPreset filter, int anchor) {
        switch (anchor) {
            case AnchorAlignment.GAMMA_LIGHT:
                filter.vignetteStrength = 11;
                filter.vignetteAsset = "vignette_gamma_light.jpg";
                break;
            case AnchorAlignment.FADE:
                filter.vignetteStrength = 3;
                filter.vignetteAsset = "vignette_fade.jpg";
                break;
        }
    }

    public final String getKey() {
        return key;
    }

    public final int getLabelResId() {
        return labelResId;
    }

    public final int getIconResId() {
        return iconResId;
    }

    /**
     * Returns a new Shader on every call while the loaded data stays in the constant. A null
     * AssetManager or a failed open or read leaves the cache empty, so a later call tries again.
     * ORIGINAL, with no preset or vignette asset, gets a plain Shader.
     */
    public final synchronized Shader createShader(AssetManager assets) {

        if (presetData == null) {
            if (presetAsset != null && assets != null) {

                // open preset asset
                InputStream is = null;
                try {
                    is = assets.open(presetAsset);
                } catch (IOException e1) {
                    String msg = "error open asset: " + presetAsset;
                }

                try {
                    if (is != null) {
                        presetData = IOUtils.toByteArray(is);
                    }
                } catch (IOException e) {
                    String msg = "failed to read present input stream: " + e.toString();
                }
            }
        }

        if (vignetteBitmap == null) {
            if (vignetteAsset != null && assets != null) {

                Vbitmap vigimg = new Vbitmap();

                // open vignette asset
                InputStream is = null;
                try {
                    is = assets.open(vignetteAsset);
                } catch (IOException e1) {
                    String msg = "error open asset: " + vignetteAsset;
                }

                boolean success = false;
                if (is != null) {
                    // A negative code from decode counts as failure, and only a successfully
                    // decoded bitmap is cached.
                    int bitmapCode = vigimg.decode(is, -1, -1);
                    success = (bitmapCode >= 0);

                    try {
                        is.close();
                    } catch (IOException e) {
                        String msg = "error close input stream for asset: " + vignetteAsset;
                    }
                }

                if (success) {
                    vignetteBitmap = vigimg;
                }
            }
        }

        Shader shader = new Shader();

        if (presetData != null) {
            // Each call wraps the cached bytes in a new stream, so later shaders can read the same
            // bytes again.
            shader.preset(new ByteArrayInputStream(presetData));
        }

        if (vignetteBitmap != null) {
            shader.vignette(vignetteBitmap, vignetteStrength);
        }

        // NEWSPRINT, GRAPHITE and NOIR set saturation to 0 after the preset and vignette calls.
        if (grayscale) {
            shader.saturation(0.0f);
        }

        return shader;
    }

    public final int getColor() {
        return color;
    }

    /**
     * Declaration order: 0 gives ORIGINAL and 14 gives BLEACHED; any other index returns null.
     */
    public static FilterPreset fromIndex(int index) {
        int counter = 0;
        for(FilterPreset filter : FilterPreset.values()) {
            if (counter == index) {
                return filter;
            }
            counter++;
        }
        return null;
    }

    private final String key;
    private int labelResId;
    private int iconResId;
    private int color;
    private boolean grayscale;

    /**
     * Filled lazily by createShader and null until a load succeeds.
     */
    private byte[] presetData;
    private String presetAsset;

    private Vbitmap vignetteBitmap;
    private String vignetteAsset;
    /**
     * Used only when vignetteBitmap is set, which needs a vignetteAsset from configureVignette.
     */
    private int vignetteStrength;
}

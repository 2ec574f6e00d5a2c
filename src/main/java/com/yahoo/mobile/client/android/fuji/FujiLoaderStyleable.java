/*
 * Copies the FujiLoader styleable array and its attribute indexes from the package's R class. A
 * TypedArray obtained with attrs is then read at theme, size and styleOrColor.
 */
package com.yahoo.mobile.client.android.fuji;

/**
 * The layout attributes of FujiLoader and their positions in {@link #attrs}.
 */
public final class FujiLoaderStyleable {
    public static final int[] attrs = R.styleable.FujiLoader;
    public static final int theme = R.styleable.FujiLoader_fujiLoaderTheme;
    public static final int size = R.styleable.FujiLoader_fujiLoaderSize;
    public static final int styleOrColor = R.styleable.FujiLoader_fujiLoaderStyleOrColor;

    private FujiLoaderStyleable() {
    }
}

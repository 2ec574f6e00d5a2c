package com.flurry.android.impl.privacy;

/**
 * Utility
 */
public class Utils {
}

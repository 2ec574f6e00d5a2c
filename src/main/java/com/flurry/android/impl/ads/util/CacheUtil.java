package com.flurry.android.impl.ads.util;

import android.text.TextUtils;

import com.flurry.android.impl.core.util.FileUtil;
import com.flurry.android.impl.core.util.GeneralUtil;

import java.io.File;

/**
 * Provides access to various cache utilities.
 */
public class CacheUtil {
    private static final String kLogTag = CacheUtil.class.getName();
    
    private static final String kCachesDir = ".fcaches";

    /**
     * Returns a non-null local cache directory.
     * 
     * @param zinoneAdSpaceName
     *            Name of the ad space.
     * @return Local non-null cache directory of the ad space.
     */
    public static File getCacheDir(final String zinoneAdSpaceName) {
        // The cache dir depends on a sanitized ad space name, because the name is joined in as a
        // raw path segment, so a name holding a separator would yield a nested path.
        return new File(FileUtil.getApplicationCacheDir(true).getPath() + File.separator + kCachesDir + File.separator
                + zinoneAdSpaceName);
    }

    /**
     * Returns a non-null local temporary directory.
     * 
     * @param zinoneAdSpaceName
     *            Name of the ad space.
     * @return Local non-null temporary directory of the ad space.
     */
    public static File getTempDir(final String zinoneAdSpaceName) {
        // Same layout as getCacheDir but rooted in the files dir rather than the cache dir.
        return new File(FileUtil.getApplicationFilesDir(true).getPath() + File.separator + kCachesDir + File.separator
                + zinoneAdSpaceName);
    }

    /**
     * Returns a non-null local temporary directory. This implementation
     * versions by integer number.
     * 
     * @param zinoneAdSpaceName
     *            Name of the ad space.
     * @return Local non-null temporary directory of the ad space.
     */
    public static File getTempDir(final String zinoneAdSpaceName, final int version) {
        // Each version gets its own subdirectory under the ad space folder, so version 2 of space
        // "s" lives in .fcaches/s/2 beside the unversioned getTempDir("s") path.
        return new File(FileUtil.getApplicationFilesDir(true).getPath() + File.separator + kCachesDir + File.separator
                + zinoneAdSpaceName + File.separator + version);
    }

    /**
     * Returns a cache key of the url, or null if the url is empty.
     * 
     * @param url
     *            Url to encode.
     * @return Cache key of the url.
     */
    public static String encodeKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // %016x pads the 64-bit hash to exactly 16 lowercase hex digits, so equal URLs always give
        // equal, fixed-length keys. For example, a hash of 255 gives "00000000000000ff". Negative
        // hashes print as their two's-complement hex rather than with a minus sign.
        return String.format("%016x", GeneralUtil.hash64(url)).trim();
    }
}

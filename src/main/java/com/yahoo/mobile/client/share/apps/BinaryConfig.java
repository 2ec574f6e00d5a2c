package com.yahoo.mobile.client.share.apps;

import com.yahoo.mobile.client.share.logging.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * Extends Properties but with a different initializer that reads
 * resource asset/binconfig.properties into the Properties object
 */
public class BinaryConfig extends Properties {
    private static final long serialVersionUID = 6710874541010202325L;

    private static final String TAG = "binconfig";
    private static final String FILENAME_BIN_CONFIG = "binconfig.properties";
    private static BinaryConfig sInstance = null;
    private String mBinConfigPath;

    @Override
    public int hashCode() {
        final int lPrime = 31;
        int lResult = super.hashCode();
        // Folds the path into the Properties hash so two configs with equal entries but different
        // paths hash apart, matching equals.
        lResult = lPrime * lResult + ((mBinConfigPath == null) ? 0 : mBinConfigPath.hashCode());
        return lResult;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Entries must match first; the path comparison below then separates configs loaded from
        // different files.
        if (!super.equals(obj)) {
            return false;
        }
        if (!(obj instanceof BinaryConfig)) {
            return false;
        }
        BinaryConfig lOther = (BinaryConfig)obj;
        if (mBinConfigPath == null) {
            if (lOther.mBinConfigPath != null) {
                return false;
            }
        } else if (!mBinConfigPath.equals(lOther.mBinConfigPath)) {
            return false;
        }
        return true;
    }

    private BinaryConfig(String pBinConfigPath) {
        // Constructor will read from the properties file
        mBinConfigPath = pBinConfigPath;
        try {
            // Any failure opening or parsing the asset is logged and swallowed, leaving an empty
            // Properties rather than throwing.
            InputStream lIs = ApplicationBase.getInstance().getAssets().open(mBinConfigPath);
            if (lIs != null) load(lIs);
        } catch (Exception e) {
            if (Log.sLogLevel <= Log.ERROR)
                Log.e(TAG, "Error reading Binary Config", e);
        }
    }

    /**
     * getInstance
     * 
     * @return an instance of the BinaryConfig object .
     * @see #getInstance(String)
     */
    public static BinaryConfig getInstance() {
        return getInstance(FILENAME_BIN_CONFIG);
    }

    /**
     * The static {@code getInstance()} method returns a BinaryConfig Object instantiated to the
     * provided file path. It will instantiate a new object if required. For convenience a default
     * static method is also provided in {@link #getInstance()}.
     * 
     * @param pBinConfigPath the filepath.
     * @return an instance of {@link BinaryConfig} object.
     */
    public static BinaryConfig getInstance(String pBinConfigPath) {
        // A new instance replaces the cached one whenever a different non-null path is asked for,
        // so only one file's properties are held at a time; a null path reuses whatever is cached,
        // or builds one with a null path if nothing is.
        if (sInstance == null || (pBinConfigPath != null && !pBinConfigPath.equals(sInstance.mBinConfigPath))) {
            sInstance = new BinaryConfig(pBinConfigPath);
        }
        return sInstance;
    }
}

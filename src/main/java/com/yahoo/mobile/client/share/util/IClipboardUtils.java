package com.yahoo.mobile.client.share.util;

/**
 * Interface for Clipboard utility functions
 *
 */
public interface IClipboardUtils {

    /**
     * Stores a text to the clipboard
     *
     * @param pText
     *            The given text
     * @param pDescription
     *            The description of the content (applies only for <code>Build.VERSION.SDK_INT >=
     *            11 (honeycomb)</code>)
     * @return <code>true</code> if the text was successfully stored in the clipboard, <code>false</code> otherwise
     *
     */
    boolean storeTextToClipboard(String pText, String pDescription);

}

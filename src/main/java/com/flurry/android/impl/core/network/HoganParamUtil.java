package com.flurry.android.impl.core.network;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HoganParamUtil {
    private final Pattern mParamSubPattern;

    private static final String mOpenBrace = "%{";
    private static final String mCloseBrace = "}";

    public HoganParamUtil() {
        // matches() must cover the whole string, so the leading lazy .*? makes group 1 the
        // leftmost %{name}: "a%{x}b%{y}" gives "%{x}". Names are word characters only, and '.'
        // does not cross line breaks.
        mParamSubPattern = Pattern.compile(".*?(%\\{\\w+\\}).*?");
    }

    /**
     * Check the specified string for Hogan templates, if found return the first one
     * found. Pattern will be %{...}
     *
     * @param url - string to check for template substitution
     * @return the first hogan template found in the url string, or null if none found.
     */
    public String getNextParam(String url) {
        Matcher m = mParamSubPattern.matcher(url);
        if (m.matches()) {
            return m.group(1);
        }
        return null;
    }

    /**
     * Compare the specified string with the hogan parameter pattern which is: %{paramName}
     *
     * @param paramName - name of the parameter to use
     * @param paramString - string to compare
     * @return true if the strings are equal, false otherwise
     */
    protected boolean paramEquals(String paramName, String paramString) {
        // A null or empty string never equals any parameter.
        if (TextUtils.isEmpty(paramString)) {
            return false;
        }

        return paramString.equals(mOpenBrace + paramName + mCloseBrace);
    }
}

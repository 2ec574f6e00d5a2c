/*
 * Accepts only file names ending in .YI13N, the suffix used for event files; the match is
 * case-sensitive.
 */
package com.yahoo.analytics.internal;

import java.io.File;
import java.io.FilenameFilter;

final class DictionaryFilter implements FilenameFilter
{
    @Override public final boolean accept(File dir, String fileName)
    {
        if (fileName.endsWith(".YI13N"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}

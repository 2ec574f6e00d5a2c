/*
 * Filename filter that accepts only names ending in the case-sensitive suffix .YI13N, ignoring the
 * directory.
 */
package com.yahoo.d.a.event;

import java.io.File;
import java.io.FilenameFilter;

final class AnchorProvider implements FilenameFilter
{
    @Override
    public final boolean accept(final File file, final String s) {
        return s.endsWith(".YI13N");
    }
}

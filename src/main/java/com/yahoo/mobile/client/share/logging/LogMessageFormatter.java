/*
 * Turns a level letter, a tag and a message into the text line that LogRecordWriter stores.
 */
package com.yahoo.mobile.client.share.logging;

import android.support.annotation.NonNull;

/**
 *	This interface allows you to define custom message formats .
 */
interface LogMessageFormatter {

    @NonNull
    String format(char level, @NonNull String tag, @NonNull String message);
}

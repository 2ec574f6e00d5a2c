/*
 * Declares an abstract ContentProvider subclass that adds no members of its own.
 */
package com.yahoo.databot;

import android.content.ContentProvider;

public abstract class ActiveContentProvider extends ContentProvider {
}

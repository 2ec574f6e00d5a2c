/*
 * Empty final class with no members and no behavior.
 */
package com.yahoo.android.yconfig.experiment;

public final class Placeholder {
}

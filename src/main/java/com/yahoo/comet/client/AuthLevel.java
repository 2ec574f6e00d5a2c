/*
 * Defines integer authentication levels as static constants; the cookie client passes DEFAULT,
 * which is 1.
 */
package com.yahoo.comet.client;

/**
 * Constants for authentication levels.
 *
 */
public final class AuthLevel
{
    public static final int DEFAULT = 1;
    private static  int SECURE = 2;
    private static final int[] LEVELS = {DEFAULT, SECURE};

    protected AuthLevel()
    {
    }
}

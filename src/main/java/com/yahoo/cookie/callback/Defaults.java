/*
 * Library-wide constants, held in a class with a private constructor. The bcookie alphabet has 32
 * digits, so each character encodes 5 bits as an index: 10 maps to 'a' and 31 to 'v'.
 */
package com.yahoo.cookie.callback;

/**
 * Constants of the cookie library: the domain its cookies are set for and the alphabet the bcookie
 * id is written in.
 */
public final class Defaults {
    /** Domain of the cookies the library creates. */
    public static final String COOKIE_DOMAIN = ".yahoo.com";
    public static final String DOMAIN = COOKIE_DOMAIN;
    public static final String COOKIE_CONFIG = COOKIE_DOMAIN;
    public static final String SALT = COOKIE_DOMAIN;

    /** Base32 digits of the bcookie id, 5 bits each. */
    public static final char[] BASE32_ALPHABET = "0123456789abcdefghijklmnopqrstuv".toCharArray();

    private Defaults() {
    }
}

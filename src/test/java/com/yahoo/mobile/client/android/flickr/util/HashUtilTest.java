/*
 * Checks that HashUtil.md5Hex renders a digest as uppercase hexadecimal with two digits for each
 * byte.
 */
package com.yahoo.mobile.client.android.flickr.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HashUtilTest {
    @Test
    public void md5HexIsUppercaseTwoDigitsPerByte() {
        // A 16-byte MD5 digest gives 32 characters. Every byte gets both of its digits, leading
        // zero included, and the letters are uppercase.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", HashUtil.md5Hex("abc"));
    }
}

package com.yahoo.mobile.client.share.util;

import android.net.ParseException;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Methods to handle URL and QueryString encoding and decoding
 */
public final class StringHelper {
    
    /**
     * Return a String in which all chars [A-Z] are changed to
     * their lowercase counterparts. All other characters are
     * unchanged.
     * 
     * @note High speed, low overhead replacement for Java's default toLowerCase()
     * 
     * @param str   The String to be converted
     * @return      If no characters are converted, then <code>str</code> is
     *              returned unchanged. Otherwise a new String is created.
     */
    public static final String toLowerCaseAscii( final String str ) {
        // The builder is created only at the first uppercase letter, so a string with nothing to
        // change costs no allocation and comes back as the same instance.
        StringBuilder buf = null;
        final int length = str.length();
        for ( int i = 0; i < length; ++i ) {
            char c = str.charAt( i );
            if ( ( c >= 'A' ) && ( c <= 'Z' ) ) {
                if ( buf == null ) {
                    buf = new StringBuilder( length );
                    // The whole input is copied once so later letters can be patched in place by
                    // index; positions in the builder always match positions in str.
                    buf.append( str );
                }

                // 'a' - 'A' is 32, so 'G' (71) becomes 'g' (103); characters outside A-Z,
                // including accented letters, are never touched.
                c = ( char )( c + ( 'a' - 'A' ) );

                buf.setCharAt( i, c );
            }
        }

        return buf != null ? buf.toString() : str;
    }
    
    /**
     * Return a String in which all chars [a-z] are changed to
     * their uppercase counterparts. All other characters are
     * unchanged.
     * 
     * @note High speed, low overhead replacement for Java's default toUpperCase()
     * 
     * @param str   The String to be converted
     * @return      If no characters are converted, then <code>str</code> is
     *              returned unchanged. Otherwise a new String is created.
     */
    public static final String toUpperCaseAscii( final String str ) {
        StringBuilder buf = null;
        final int length = str.length();
        for ( int i = 0; i < length; ++i ) {
            char c = str.charAt( i );
            if ( ( c >= 'a' ) && ( c <= 'z' ) ) {
                if ( buf == null ) {
                    buf = new StringBuilder( length );
                    buf.append( str );
                }

                // Subtracting 32 maps 'g' (103) back to 'G' (71); only a-z are changed.
                c = ( char )( c - ( 'a' - 'A' ) );

                buf.setCharAt( i, c );
            }
        }

        return buf != null ? buf.toString() : str;
    }
    
    /**
     * Performs a case-insensitive comparison of two strings,
     * treating only the 26 plain Latin alphabet [A-Za-z]
     * characters as case-insensitive. All other characters
     * must be exact matches.
     * 
     * @param str1  The first string to be compared
     * @param str2  The second string to be compared
     * @return      <code>true</code> if the two strings match excepting
     *              the case of the letters; otherwise <code>false</code>.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(
            justification="This is intended to do a object comparison here",
            value = "ES_COMPARING_PARAMETER_STRING_WITH_EQ")
    public static final boolean equalsIgnoreCaseAscii( final String str1, final String str2 ) {
        // Identity check first also covers both arguments being null, which count as equal.
        if ( str1 == str2 ) {
            return true;
        }

        if ( ( str1 == null ) || ( str2 == null ) ) {
            return false;
        }

        int length = str1.length();
        final int length2 = str2.length();

        if ( length != length2 ) {
            return false;
        }

        for ( int i = 0; i < length; ++i ) {
            char c1 = str1.charAt( i );
            char c2 = str2.charAt( i );

            // Case folding runs only when the raw chars differ, so identical characters of any
            // script pass without extra work.
            if ( c1 != c2 ) {
                if ( ( c1 >= 'A' ) && ( c1 <= 'Z' ) ) {
                    c1 = ( char )( c1 + ( 'a' - 'A' ) );
                }

                if ( ( c2 >= 'A' ) && ( c2 <= 'Z' ) ) {
                    c2 = ( char )( c2 + ( 'a' - 'A' ) );
                }

                if ( c1 != c2 ) {
                    return false;
                }
            }
        }

        return true;
    }
    
    /**
     * Examine a String and return true if it consists of 
     * nothing but Latin alphabetical characters (A to Z
     * and a to z) or digits (0 to 9)
     * 
     * @param str   String to be tested
     * @return      <code>true</code> if <code>str</code> contain
     *              only the listed characters.
     */
    public static final boolean isAlphaNumericAscii( final String str ) {
        // An empty string has no failing character and returns true; a null string throws.
        final int length = str.length();
        for ( int i = 0; i < length; ++i ) {
            final int c = str.charAt( i );

            if ( !(     ( ( c >= 'a' ) && ( c <= 'z' ) )
                    ||  ( ( c >= 'A' ) && ( c <= 'Z' ) )
                    ||  ( ( c >= '0' ) && ( c <= '9' ) )  ) ) {
                return false;
            }
        }

        return true;
    }

    /**
     * Tests two strings for equality
     * 
     * @param string1   First String to be tested
     * @param string2   Second String to be tested
     * @return          <code>true</code> if string1 is identical to string2
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(
        justification="This is intended to do a object comparison here",
        value = "ES_COMPARING_PARAMETER_STRING_WITH_EQ")
    public static final boolean equals( final String string1, final String string2 ) {
        // Two nulls are equal here, one null against a non-null string is not.
        if ( string1 == string2 ) {
            return true;
        }

        if ( ( string1 == null ) || ( string2 == null ) ) {
            return false;
        }

        return string1.equals( string2 );
    }
    
    /**
     * Split a string into an array of strings.
     * 
     * Unlike <code>String.split()</code>, the separator is a single character
     * and empty tokens are kept.
     * This split function does not produce a NullPointerException error.
     * 
     * @param str       The string to be split
     * @param cSep      The character that separates the output tokens in <code>str</code>
     * @return          A <code>String[]</code> array of the tokens.
     *                  Returns null if <code>str</code> is null.
     */
    public static final String[] split( final String str, final char cSep ) {
        // Empty tokens are kept: "a,,b" split on ',' gives {"a", "", "b"}, and "" gives {""}.
        // Recursion starts with no tokens found yet.
        return str == null ? null : splitNext( str, cSep, 0, 0 );
    }
    
    /**
     * Used by <code>split()</code> helper function.
     * 
     * Uses the call stack to hold all of the pieces as they are returned by the
     * recursive call chain, and then copies them to the final destination.
     * 
     * @param str                   The full String being split
     * @param cSep                  The character separator
     * @param index                 The beginning of the next split
     * @param tokenCount            The count of the strings so far found
     * @return                      A <code>String[]</code> array of the correct,
     *                              current size to hold the final output.
     */
    private static final String[] splitNext( final String str, final char cSep,
                                             final int index, final int tokenCount  ) {
        // Each call finds one separator; the array is sized by the deepest call, and each level
        // fills its own slot on the way back out.
        final int i = str.indexOf( cSep, index );

        final String returnArray[];
        
        if ( i < 0 ) {
            returnArray = new String[ tokenCount + 1 ];
            
            returnArray[ tokenCount ] = str.substring( index, str.length() );
        } else {
            // After 17 tokens the work moves to the batching version, which limits recursion depth
            // on strings with many separators.
            if ( tokenCount > 16 ) {
                returnArray = splitNextSaveStack( str, cSep, i + 1, tokenCount + 1 );
            } else {
                returnArray = splitNext( str, cSep, i + 1, tokenCount + 1 );
            }

            returnArray[ tokenCount ] = str.substring( index, i );
        }

        return returnArray;
    }

    /**
     * Used by <code>split()</code> helper function.
     * 
     * Holds the pieces as they are produced in a locally allocated
     * array and then copies them to the final destination output array.
     * 
     * @param str                   The full String being split
     * @param cSep                  The character separator
     * @param index                 The beginning of the next split
     * @param tokenCount            The count of the strings so far found
     * @return                      A <code>String[]</code> array of the correct,
     *                              current size to hold the final output.
     */
    private static final String[] splitNextSaveStack( final String str, final char cSep,
                                                      int index, final int tokenCount ) {
        /*
         * Allocate a temporary array big enough to hold a batch of the strings,
         * fill it, and then copy the contents to a final array of
         * the proper size to return.
         */
        final int maxDepth = 256 + ( tokenCount << 1 );
        // Batch size grows with tokens already found: at tokenCount 17 it holds 290 pieces before
        // recursing again, so each deeper level handles a larger batch.
        final String tempArray[] = new String[ maxDepth ];

        int depth = 0;
        int i = 0;

        while ( true ) {
            i = str.indexOf( cSep, index );
            if ( i < 0 ) {
                final String returnArray[] = new String[ tokenCount + depth + 1 ];

                /*
                 * Copy all of the tempArray entries to
                 * the destination array.
                 */
                returnArray[ tokenCount + depth ] = str.substring( index );
                // The final token goes in the last slot; the batch fills the slots right after the
                // tokens owned by callers, which they fill themselves.
                System.arraycopy( tempArray, 0, returnArray, tokenCount, depth );
                
                return returnArray;
            }

            /*
             * If we are within the array capacity limit, continue building it up
             */
            tempArray[ depth++ ] = str.substring( index, i );

            /*
             * If the array is full, recursively call splitNextSaveStack()
             * for the rest of the string.
             */
            if ( depth >= maxDepth ) {
                final String subReturnArray[] =
                    splitNextSaveStack( str, cSep, i + 1, tokenCount + depth );

                // The deeper call returns the full-size array; this batch copies into its own
                // range starting at tokenCount.
                System.arraycopy( tempArray, 0, subReturnArray, tokenCount, depth );

                return subReturnArray;
            }

            index = i + 1;
        }
    }

    /**
     * Substitute the first occurrence of a String in one String with another String.
     * 
     * The result of the replacement is not searched again for <code>pattern</code>.
     * 
     * @param str           The full String to be replaced
     * @param pattern       The sub-String contained within <code>str</code>
     *                      which is to be replaced with <code>replacement</code>
     * @param replacement   The sub-String that should replace the one contained
     *                      within <code>str</code>
     * @return              A <code>String</code> with the first <code>pattern</code>
     *                      replaced with <code>replacement</code>    
     */
    public static final String replace( String str, final String pattern, final String replacement ) {
        // A null str is returned unchanged as null; a null pattern or replacement throws once str
        // is non-null.
        final int i = str == null ? -1 : str.indexOf( pattern, 0 );

        if ( i >= 0 ) {
            final int patternLength = pattern.length();
            final int strLength = str.length();
            // Capacity is the exact result length: "abcd" with "bc" replaced by "XYZ" gives 4 - 2
            // + 3 = 5.
            final int initLength = strLength - patternLength + replacement.length();
            final StringBuilder strBuf = new StringBuilder( initLength );

            if ( i > 0 ) {
                strBuf.append( str.substring( 0, i ) );
            }

            strBuf.append( replacement );

            final int i2 = i + patternLength;
            if ( i2 < strLength ) {
                strBuf.append( str.substring( i2 ) );
            }
            
            str = strBuf.toString();
        }

        return str;
    }
    
    /**
     * Substitute all occurrences of a String in one String with another String.
     * 
     * @param str           The full String to be replaced
     * @param pattern       The sub-String contained within <code>str</code>
     *                      which is to be replaced with <code>replacement</code>
     * @param replacement   The sub-String that should replace those contained
     *                      within <code>str</code>
     * @return              A <code>String</code> with <code>pattern</code>
     *                      replaced with <code>replacement</code>    
     */
    public static final String replaceAll( String str, final String pattern, final String replacement ) {
        int i = str == null ? -1 : str.indexOf( pattern, 0 );

        if ( i >= 0 ) {
            final int patternLength = pattern.length();
            final int strLength = str.length();
            // Capacity assumes one replacement; the builder grows if there are more.
            final int initLength = strLength - patternLength + replacement.length();
            final StringBuilder strBuf = new StringBuilder( initLength );
            
            int i2 = 0;
            
            do {
                if ( i > i2 ) {
                    strBuf.append( str.substring( i2, i ) );
                }

                strBuf.append( replacement );

                i2 = i + patternLength;

                // Searching resumes after the inserted match, so replacement text is never
                // searched again and "aa"->"a" does not loop.
                i = str.indexOf( pattern, i2 );
            } while ( i != -1 );

            if ( i2 < strLength ) {
                strBuf.append( str.substring( i2 ) );
            }
            
            str = strBuf.toString();
        }

        return str;
    }
    
    /**
     * Remove all instances of a character from a String.
     * 
     * @param str       The full String from which all instances of <code>charakter</code>
     *                  are to be removed.
     * @param charakter The character to be removed
     * @return          A <code>String</code> with all instances of <code>charakter</code>
     *                  removed.
     */
    public static final String removeAll( String str, final char charakter ) {
        // Each hit rebuilds the whole string, so cost grows with the number of removals; a null
        // str returns null.
        int i = str == null ? -1 : str.indexOf( charakter, 0 );

        while ( i >= 0 ) {
            final int strLength = str.length();
            final int initLength = strLength - 1;
            final StringBuilder strBuf = new StringBuilder( initLength );

            if ( i > 0 ) {
                strBuf.append( str.substring( 0, i ) );
            }

            ++i;

            if ( i < strLength ) {
                strBuf.append( str.substring( i ) );

                str = strBuf.toString();
                // The search resumes at the removed char's old index, which now holds the char
                // after it, so adjacent repeats like "xx" are both removed.
                i = str.indexOf( charakter, i - 1 );
            } else {
                str = strBuf.toString();
                i = -1;
            }
        }

        return str;
    }
    
    /**
     * Fills in the placeholders of <code>str</code>: "%1" to "%9" insert the
     * argument of that number, "%s" inserts the next argument in order and
     * "%%" stands for a single '%'.
     */
    public static final String buildString( String str, final Object[] args ) {
        // A null template gives an empty string; null args leave the template unchanged,
        // placeholders included.
        if ( str == null ) {
            return "";
        } else if ( args == null ) {
            return str;
        }

        // Capacity guesses about 10 chars per argument; the builder grows past that if needed.
        final StringBuilder buf = new StringBuilder( str.length() + ( args.length * 10 ) );

        int i = 0;
        int i2 = 0;
        int argNum = 0;

        while ( true ) {
            i = str.indexOf( '%', i );

            if ( i == -1 ) {
                break;
            }

            ++i;

            // A lone trailing '%' ends the scan and is kept as literal text by the final append.
            if ( i == str.length() ) {
                break;
            }

            final char c = str.charAt( i );

            if ( ( c >= '1' ) && ( c <= '9' ) ) {
                buf.append( str.substring( i2, i - 1 ) );

                i2 = ++i;
                // "%1" means args[0]; a digit past the end of args inserts nothing and the
                // placeholder is dropped.
                final int digitArg = c - '1';
                if ( digitArg < args.length ) {
                    if ( args[ digitArg ] == null ) {
                        buf.append( "<null>" );
                    } else {
                        buf.append( args[ digitArg ] );
                    }
                }

            } else if ( c == 's' ) {
                buf.append( str.substring( i2, i - 1 ) );

                i2 = ++i;
                
                if ( argNum < args.length ) {
                    if ( args[ argNum ] == null ) {
                        buf.append( "<null>" );
                    } else {
                        buf.append( args[ argNum ] );
                    }
                }

                // The counter advances even when args runs out, so later "%s" also insert nothing.
                ++argNum;
            } else if ( c == '%' ) {
                // Text up to and including the first '%' is kept and the second skipped, giving
                // one literal '%'.
                buf.append( str.substring( i2, i ) );

                i2 = ++i;
            }
        }

        // Any other "%x" pair was never consumed, so it stays in the output as written.
        buf.append( str.substring( i2 ) );

        str = buf.toString();

        return str;
    }
    
    /*
     * EEE MMM dd HH:mm:ss
     * 
     * "EEE MMM dd HH:mm:ss" -> Thu Mar 03 09:45:51
     * 
     * "yyyy.MM.dd G 'at' HH:mm:ss zzz" -> 2001.07.04 AD at 12:08:56 PDT
     * "EEE, MMM d, ''yy" -> Wed, Jul 4, '01
     * "h:mm a" -> 12:08 PM
     * "hh 'o''clock' a, zzzz" -> 12 o'clock PM, Pacific Daylight Time
     * "K:mm a, z" -> 0:08 PM, PDT
     * "yyyyy.MMMMM.dd GGG hh:mm aaa" -> 02001.July.04 AD 12:08 PM
     * "EEE, d MMM yyyy HH:mm:ss Z" -> Wed, 4 Jul 2001 12:08:56 -0700
     * "yyMMddHHmmssZ" -> 010704120856-0700
     * "yyyy-MM-dd'T'HH:mm:ss.SSSZ" -> 2001-07-04T12:08:56.235-0700
     */
    /**
     * Returns a string of the format:
     *   Thu Mar 03 09:45:51 
     * @param timeInMsec The time in milliseconds since the epoch
     * @return The formatted time, or null if formatting fails
     */
    public static String getSimpleDateFormat( final long timeInMsec ) {
        // A new formatter per call, with the default locale and time zone, since SimpleDateFormat
        // instances are not thread-safe.
        String DATEFORMAT = "EEE MMM dd HH:mm:ss";
        SimpleDateFormat sdf =
            new SimpleDateFormat( DATEFORMAT );

        /*
         * Try to format the date/time into a short string.
         * If that fails, return null.
         */
        {
            String result = null;
            try {
                final Date date = new Date( timeInMsec );
                result = sdf.format( date );
                return result;
            } catch ( ParseException e ) {
                return null;
            }
        }
   }

    /**
     * Converts an 8-bit string to a byte array of the same size
     * 
     * This function does <b>not</b> support UTF-8 encoding.
     * For conversions to UTF-8 byte arrays, use 
     * <code>getUTF8Bytes()</code>.
     * 
     * <code>getBytesFromString()</code> cannot be used to
     * recreate binary data encoded as a single-byte String via
     * the <code>getStringFromBytes()</code> method. It can only
     * create a byte-stream of the basic ASCII subset of 
     * UTF-8, as most binary data will contain byte-values &gt;0x7f
     * and consequently could not be differentiated from multi-byte
     * UTF-8 sequences.
     * @param str Source string in 8-bit format.
     * @return Byte[] of converted String.
     */
    public static final byte[] getBytesFromString( final String str ) {
        byte[] byteBuf;
        if ( str == null ) {
            byteBuf = null;
        } else {
            final int length = str.length();
            byteBuf = new byte[ length ];
            for ( int i = 0; i < length; ++i ) {
                // The cast keeps only the low 8 bits of each char, so characters above 0xFF lose
                // their high bits.
                byteBuf[ i ] = ( byte ) str.charAt( i );
            }
        }

        return byteBuf;
    }
    
    /**
     * Converts a byte array into a String stream of chars
     *
     * @param bytes The byte array to be converted
     * @return      The String version of the byte array
     */
    public static final String getStringFromBytes( final byte[] bytes ) {
        final char[] charBuf = new char[ bytes.length ];

        for ( int i = 0, len = bytes.length; i < len; ++i ) {
            // Mask so that the byte is treated as unsigned
            charBuf[ i ] = ( char ) ( bytes[ i ] & 0xff );
        }

        return new String( charBuf );
    }

    public static final byte[] getUTF8Bytes( final String str ) {
        byte[] data;

        if ( str == null ) {
            data = null;
        } else {
            boolean enhanceBuffer = true;
            final int length = str.length();
            data = new byte[ length ];
            int cnt = 0;
            for ( int i = 0; i < length; ) {
                final int c = str.charAt( i++ );
                if ( c < 0x80 ) {
                    // 0xxxxxxx
                    data[ cnt++ ] = ( byte ) c;
                } else {
                    if ( enhanceBuffer ) {
                        // Allocate a larger buffer
                        final byte[] oldData = data;
                        data = new byte[ cnt + ( (length - i + 1) * 3 ) ];
                        System.arraycopy(oldData, 0, data, 0, cnt);

                        enhanceBuffer = false;
                    }

                    // Chars are encoded one by one, so a surrogate pair becomes two 3-byte
                    // sequences rather than one 4-byte sequence.
                    if ( c < 0x800 ) {
                        // 110xxxxx 10xxxxxx
                        data[ cnt++ ] = ( byte )( 0xC0 | ( 0x1F & ( c >> 6 ) ) );
                        data[ cnt++ ] = ( byte )( 0x80 | ( 0x3F & c ) );
                    } else {
                        // 1110xxxx 10xxxxxx 10xxxxxx
                        data[ cnt++ ] = ( byte )( 0xE0 | ( 0xF & ( c >> 12 ) ) );
                        data[ cnt++ ] = ( byte )( 0x80 | ( 0x3F & ( c >> 6 ) ) );
                        data[ cnt++ ] = ( byte )( 0x80 | ( 0x3F & c ) );
                    }
                }
            }

            // Pure-ASCII input fills the buffer exactly and needs no copy.
            if ( cnt < data.length ) {
                // Too much allocated, trim array down to proper size, so that
                // the length is proper.
                final byte[] oldData = data;
                data = new byte[ cnt ];
                System.arraycopy( oldData, 0, data, 0, cnt );
            }
        }

        return data;
    }

    static final char[] HEX_CHARS =
                                     {
        '0', '1', '2', '3', '4','5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    public static final String toHexString( final byte[] bytes, int offset, final int length ) {
        // Two hex digits per byte: {0x0f, 0xa0} gives "0fa0", lowercase.
        final char[] hexchars = new char[ length * 2 ];

        int hex_i = 0;

        for ( int end = offset + length; offset < end; ) {
            final int num = bytes[ offset++ ] & 0xFF;
            hexchars[ hex_i++ ] = HEX_CHARS[ 0xF & ( num >> 4 ) ];
            hexchars[ hex_i++ ] = HEX_CHARS[ 0xF & num ];
        }

        return new String( hexchars );
    }

    public static final String toHexString( final byte[] bytes ) {
        return toHexString( bytes, 0, bytes.length );
    }

    public static final byte[] hexStringToByteArray( final String s ) {
        // An odd trailing character is ignored; non-hex characters make hexit return -1, which
        // corrupts the byte silently.
        final byte[] data = new byte[ s.length() >> 1 ];

        for ( int i1 = 0, i2 = 0, len = data.length; i1 < len; ) {
            data[ i1++ ] = ( byte )( ( hexit( s.charAt( i2++ ) ) << 4 ) | hexit( s.charAt( i2++ ) ) );
        }

        return data;
    }

    /**
     * Only the low 8 bits of num are written.
     */
    public static final void appendHexByte( final StringBuilder buf, final int num ) {
        buf.append( HEX_CHARS[ 0xF & ( num >> 4 ) ] );
        buf.append( HEX_CHARS[ 0xF & num ] );
    }

    public static final void encodeHex( final StringBuilder buf, final int num ) {
        buf.append( '%' );
        appendHexByte( buf, num );
    }

    public static final void appendURLEncode( final StringBuilder strBuf, final String str ) {
        appendURLEncode( strBuf, str, true );
    }

    public static final void appendURLEncode( final StringBuilder strBuf, final String str, final boolean shortSpaceEncoding ) {
        if ( str != null ) {
            final int strLength = str.length();

            for ( int i = 0; i < strLength; ) {
                final char c = str.charAt( i++ );

                final int ch = c;

                // These are the unreserved characters, left as they are; everything else is
                // percent-encoded.
                if (    ( ( ch >= 'a' ) && ( ch <= 'z' ) )
                    ||  ( ( ch >= '0' ) && ( ch <= '9' ) )
                    ||  ( ( ch >= 'A' ) && ( ch <= 'Z' ) )
                    ||  ( ch == '-' )
                    ||  ( ch == '_' )
                    ||  ( ch == '.' )
                    ||  ( ch == '~' )
                   ) {
                    strBuf.append( c );
                } else {
                    if ( ch == ' ' ) {
                        if ( shortSpaceEncoding ) {
                            // '+' is the form-encoding space; pass false to get "%20" where '+'
                            // would be read literally.
                            strBuf.append( '+' );
                        } else {
                            strBuf.append( "%20" );
                        }
                    } else {
                        if ( ch < 0x80 ) {
                            encodeHex( strBuf, ch );
                        } else if ( ch < 0x800 ) {
                            encodeHex( strBuf, 0xC0 | ( ch >> 6) );
                            encodeHex( strBuf, 0x80 | ( 0x3f & ch ) );
                        } else {
                            encodeHex( strBuf, 0xE0 | ( ch >> 12 ) );
                            encodeHex( strBuf, 0x80 | ( 0x3F & ( ch >> 6 ) ) );
                            encodeHex( strBuf, 0x80 | ( 0x3F & ch ) );
                        }
                    }
                }
            }
        }
    }

    public static final String decodeURL( String str ) {
        final int l = str.length();

        for ( int i = 0; i < l; ++i ) {
            final int c = str.charAt( i );

            // Strings with neither '+' nor '%' come back as the same instance without copying.
            if ( ( c == '+' ) || ( c == '%' ) ) {
                str = decodeURL( i, l, str );

                break;
            }
        }

        return str;
    }

    private static final String decodeURL( int i, final int l, final String str ) {
        // The decoded text is never longer than the input, so l chars always suffice.
        final char[] buffer = new char[ l ];

        // The first i characters need no decoding and are copied as they are
        int i2 = i;

        str.getChars( 0, i, buffer, 0 );

        while ( i < l ) {
            final char c = str.charAt( i++ );

            if ( c == '+' ) {
                buffer[ i2++ ] = ' ';
            } else if ( ( c == '%' ) && ( i + 2 ) <= l ) {
                final int hi = hexit( str.charAt( i++ ) );
                final int lo = hexit( str.charAt( i++ ) );

                if ( ( hi < 0 ) || ( lo < 0 ) ) {
                    // Bad hex digits: the '%' is kept and the two chars are read again as plain
                    // text.
                    i -= 2;
                    buffer[ i2++ ] = c;
                } else {
                    int charValue = ( hi << 4 ) + lo;

                    if ( charValue < 0x80 ) {
                        buffer[ i2++ ] = ( char )( charValue );
                    } else {
                        int len = 0;

                        // The lead byte sets how many continuation bytes follow: 0xC3 gives 1, so
                        // "%C3%A9" gives (0x03 << 6) | 0x29 = 0xE9.
                        if ( ( charValue & 0xE0 ) == 0xC0 ) {
                            charValue &= 0x1F;
                            len = 1;
                        } else if ( ( charValue & 0xF0 ) == 0xE0 ) {
                            charValue &= 0xF;
                            len = 2;
                        } else if ( ( charValue & 0xF8 ) == 0xF0 ) {
                            charValue &= 0x7;
                            len = 3;
                        } else if ( ( charValue & 0xFC ) == 0xF8 ) {
                            charValue &= 0x3;
                            len = 4;
                        } else if ( ( charValue & 0xFE ) == 0xFC ) {
                            charValue &= 0x1;
                            len = 5;
                        }

                        // Decoding stops at the first missing or invalid continuation byte,
                        // rewinding so it is read again; the partial value is still written.
                        while ( len > 0 ) {
                            if ( ( i + 3 ) <= l ) {
                                if ( str.charAt( i++ ) == '%' ) {
                                    final int hi2 = hexit( str.charAt( i++ ) );
                                    final int lo2 = hexit( str.charAt( i++ ) );
    
                                    if ( ( hi2 < 0 ) || ( lo2 < 0 ) ) {
                                        i -= 3;
                                        break;
                                    }
    
                                    final int b = ( hi2 << 4 ) + lo2;
    
                                    if ( ( b & 0xC0 ) == 0x80 ) {
                                        charValue <<= 6;
                                        charValue |= ( b & 0x3F );
    
                                        --len;
                                    } else {
                                        i -= 3;
                                        break;
                                    }
                                } else {
                                    --i;

                                    break;
                                }
                            } else {
                                break;
                            }
                        }

                        // Values above 0xFFFF are cut to a single char, not split into a surrogate
                        // pair.
                        buffer[ i2++ ] = ( char )charValue;
                    }
                }

            } else {
                buffer[ i2++ ] = c;
            }
        }

        return new String( buffer, 0, i2 );
    }

    /**
     * Returns 0-15 for a hex digit of either case, and -1 for anything else, which callers use to
     * reject bad escapes.
     */
    private static final int hexit( final int c ) {
        if ( ( c >= '0' ) && ( c <= '9' ) ) {
            return c - '0';
        }

        if ( ( c >= 'a' ) && ( c <= 'f' ) ) {
            return c - 'a' + 10;
        }

        if ( ( c >= 'A' ) && ( c <= 'F' ) ) {
            return c - 'A' + 10;
        }

        return -1;
    }

}

package com.yahoo.mobile.client.share.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.yahoo.mobile.client.share.apps.ApplicationBase;
import com.yahoo.mobile.client.share.apps.BinaryConfig;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class encapsulating static utility methods.
 */
public final class Util {

    // Standard logging tag
    private static final String TAG = "Util";
    
    // Record delimiter (using something unusual)
    private final static char RECORD_SEPERATOR = 177; //'±';

    // Field delimiter (using something unusual)
    private final static char TYPE_SEPERATOR = 178; //'²';
    
    // Store a Vector 
    private static final String PERSISTANCE_MARKER_VECTOR = "###VECTOR###";
    
    // Store an Object array
    private static final String PERSISTANCE_MARKER_OBJECT_ARR = "###OBJECTARR###";
    
    private static final String PERSISTANCE_MARKER_HASH_MAP = "###HASHM###";
    
    // Stores the bundle under the following hash. Used to retrieve the bundle
    private static final String ID_BASE_PERSISINST_BUNDLE = "bund.per.";
    
    // Stores the bundle's names under the following hash. Used to retrieve the bundle
    private static final String ID_BASE_BUNDLE_NAMES = "names.";
    
    // Type ids of the values persisted from a bundle
    private static final String DATA_TYPE_ID_STRING = "S";
    private static final String DATA_TYPE_ID_LONG = "L";
    private static final String DATA_TYPE_ID_FLOAT = "F";
    private static final String DATA_TYPE_ID_BOOLEAN = "B";
    private static final String DATA_TYPE_ID_INT = "I";    

    /** Regex Pattern string to test if a string is an email */
    public static final Pattern EMAIL_ADDRESS = Pattern.compile(
            "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
            "\\@" + 
            "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + 
            "(" +
            "\\." +
            "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
            ")+"
        );
    
    private static final String APLHA_NUMERIC_CHARS = "abcdefghijklmnopqrstuvwxyz01234567890";
    // The HEX_CHARS (used in hex/string conversions)
    private static final char[] HEX_CHARS = new char[] {
        '0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };
    
    /* Prefix of the preference ids holding persisted hash map keys */
    private static final String PERSISTANCE_HASH_KEY_MARKER = "%KEY%";
    
    /**
     * Name of the market property in the binary config
     */
    private static final String BINARY_CONFIG_MARKET_KEY = "market";
    
    /**
     * Market value of builds does not have deep link support
     */
    private static final String NO_DEEP_LINK_BUILD_MARKET_VALUE = "none";
    
    static final int MBOOSTER_MAX_INSTANCES = 1;
    
    private static final String PERSISTANCE_HASH_VALUE_MARKER = "%VAL%";
    
    private static double _density = -1;

    /** Flag to store the result */
    private static boolean sIsThunderbold = "htc".equalsIgnoreCase(Build.MANUFACTURER)
            && "mecha".equalsIgnoreCase(Build.DEVICE);

    public static final String buildString(final String base, Object[] data) {
        if (base == null) return (""); 
        else if (data == null) return base;
        int length = base.length();
        StringBuffer sb = new StringBuffer(data.length*16 + length + 16);
        int i = 0;
        int mod = 0;
        int modarg = 0; // arg position
        int p = 0;
        for (;;) {
            // Scans for the next '%'. mod marks the start of literal text that has not yet been
            // copied.
            p = base.indexOf('%', p);
            if (p == -1) break; // normal exit path - we have covered all replaceables now.
            sb.append(base.substring(mod, p));
            p++; // to next char
            // the '%' itself is not copied
            mod = p;
            if (p == length) { 
                // the '%' is the last char, it is dropped
                break;
            }
            // Check the options
            char c0 = base.charAt(p);
            // "%%" emits nothing extra. The second '%' stays in the pending literal text because
            // mod points at it, so a single '%' is output. For example, "5%%" gives "5%".
            if (c0=='%') {
                // duplicate %, ignore and send a single '%' content only
                p++;
                continue;
            } 
            // Each %s takes the next positional argument, counted separately from %1 to %9. For
            // example, "%s-%s" with {a, b} gives "a-b".
            if (c0=='s') {
                // %s is the next positional argument
                i = modarg; // sss is consumed
                modarg++;
                mod = p + 1; // skip the character
                // Placeholders beyond the argument count are dropped silently.
                if(i < data.length) {
                    if (data[i] == null) {
                        sb.append("<null>");
                    } else {
                        sb.append(data[i]);
                    }
                }
                continue;
            } else if (c0>='1' && c0<='9') {
                mod = p;
                i = c0 - '1';
                mod++;
                if(i < data.length) {
                    if (data[i] == null) {
                        sb.append("<null>");
                    } else {
                        sb.append(data[i]);
                    }
                }
                // Any other character after '%' leaves mod pointing at that character. The '%' is
                // dropped and the character is kept. For example, "%d" gives "d".
                continue;
            }
        }
        sb.append(base.substring(mod));
        return sb.toString();
    }
    

    public static final String buildString(final String base, Object data) {
        return buildString(base, new Object[] {data});
    }
    
    /**
     * Tests whether a string token exists in a particular string buffer 
     * that is delimited by a particular character. 
     *  
     * @param str
     * @param cSep
     * @param token
     * @return true if token found in the str
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value={"ES_COMPARING_PARAMETER_STRING_WITH_EQ"}, 
            justification="This is intended to do a object comparison here")
    public static final boolean containsToken(String str, char cSep, String token) {
        if (null == str || null == token) return(false);
        // The same instance counts as a match even when the string holds separators.
        if (str == token) return(true); // same instance
        final int tokenLength = token.length();
        final int length = str.length();
        // An empty token never matches, even if str contains empty fields.
        if (tokenLength==0 || tokenLength > length) return(false);
    
        for (int tokenStart = 0, i = 0;; ++i) {
            if (i == length || str.charAt(i) == cSep) {
                // end of the current token, compare it
                if (i - tokenStart == tokenLength) {
                    int c = tokenLength - 1;
                    while (c >= 0 && token.charAt(c) == str.charAt(tokenStart + c)) --c;
                    if (c < 0) return(true);
                }
                // not enough chars left for another matching token
                if (i + tokenLength >= length) return(false);
                tokenStart = i + 1;
            }
        }
    }
    
    /**
     * Returns a capitalized version of the string
     * First letter of string is capital, all other letters are in lowercase
     * 
     * Null and empty-length strings are reutrned without any operation.
     * 
     * @param str to modify
     * 
     * @return String the modified string
     */
    public static String capitalize(String str) {
        return (!Util.isEmpty(str)) ? str.substring(0, 1).toUpperCase() + 
                str.substring(1).toLowerCase() : str;
    }
    
    /**
     * Checks if the String consists only of alphanumeric chars  
     * @param str The string to test
     * @return boolean
     */
    public static boolean isAlphaNumeric(String str) {
        // Throws NullPointerException on null input. An empty string returns true.
        String lLowerCase = str.toLowerCase();
        for (int i = 0; i < lLowerCase.length(); i++) {
            // Lower-casing first means uppercase A to Z are accepted. The list holds "0" twice,
            // which is harmless.
            if (APLHA_NUMERIC_CHARS.indexOf(lLowerCase.charAt(i)) == -1) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Convert the bytes to an hex string, using '0-9' and 'a-f'. Suitable for MD5
     * or similar
     * 
     * @param bytes
     * @param ofs
     * @param len
     * @return Hex String of bytes
     */
    public static final String toHexString(byte[] bytes, int ofs, int len) {
        char hexchars[] = new char[len * 2];
        for (int i = 0, pos = 0, b; i < len; i++) {
            // Masking with 0xff removes sign extension, so for example byte -1 gives "ff".
            hexchars[pos++] = HEX_CHARS[(((b=bytes[ofs+i])&0xff) >> 4) & 0x0F];
            hexchars[pos++] = HEX_CHARS[b & 0x0F];
        }
        return (new String(hexchars));
    }
    
    /**
     * Converts a hex string to a byte array
     * 
     * @param pString hex string to convert to byte array.  Must be a 
     *        multiple of 2 length
     * @return The byte array or null if pString is empty or not even
     */
    public static byte[] hexStringToByteArray(String pString)
    {
        byte[] lData = null;
        if (!isEmpty(pString))
        {
            int lLength = pString.length();
            if (lLength % 2 == 0) // want even length only
            {
                lData = new byte[lLength / 2];
                for (int i = 0; i < lLength; i += 2)
                {
                    // Non-hex characters make Character.digit return -1, which yields wrong bytes
                    // instead of an error.
                    lData[i / 2] = (byte) ((Character.digit(pString.charAt(i), 16) << 4)
                                            + Character.digit(pString.charAt(i + 1), 16));
                }
            }
        }
        return lData;
    }
    
    /**
     * Convenience method to test whether two objects are equal. Checks for null
     * values and calls .equals
     */
    public static final boolean isEqual(Object pObject1, Object pObject2)
    {
        if (pObject1 != null) {
            return pObject1.equals(pObject2);
        } else {
            return pObject2 == null;
        }
    }

    /**
     * Convenience method to test whether a point intersects a retangle.
     * 
     * @param pointX
     * @param pointY
     * @param rectangleX
     * @param rectangleY
     * @param width
     * @param height
     * @return true if point is within the rectange
     */
    public static boolean isPointInRectangle(
                            int pointX, int pointY, int rectangleX, int rectangleY, int width, int height) {
        // Both edges are inclusive, so a point at rectangleX + width is inside.
        return (pointX >= rectangleX && pointX <= (rectangleX + width)
                && pointY >= rectangleY && pointY <= (rectangleY + height));
    }
    
    /**
     * Checks the cursor for a valid condition.
     * @param pCursor The cursor to check.
     * @return boolean True indicates cursor is valid. False indicates cursor is invalid.
     */
    public static boolean isValid(Cursor pCursor)
    {
        return pCursor != null && !pCursor.isClosed();
    }
    
    /**
     * Checks for the if cursor is valid and has data.
     * @param pCursor The cursor to check.
     * @return boolean True indicates valid cursor and data is available. False
     * indicates cursor is invalid or no data is available.
     */
    public static boolean hasData(Cursor pCursor)
    {
        return isValid(pCursor) && pCursor.getCount() > 0;
    }
   
    /**
     * Checks for empty/null string
     * @return true if the String is null or zero length or null
     */
    public static boolean isEmpty(String pString)
    {
        return pString == null || pString.trim().length() == 0 || pString.trim().equalsIgnoreCase("null");
    }
    
    /**
     * Checks for empty/null string
     * @return true if the String is null or zero length or null
     */
    public static boolean isEmpty(CharSequence pString) {
        // Unlike the String overload, blank or "null" text is not treated as empty here.
        return pString == null || pString.length() == 0;
    }
    
    /**
     * Checks for empty/null byte array
     * @return true if the byte array is null or of zero length
     */
    public static boolean isEmpty(byte[] pData)
    {
        return pData == null || pData.length == 0;
    }

    /**
     * Checks for empty/null long array
     * @return true if the long array is null or of zero length
     */
    public static boolean isEmpty(long[] pData)
    {
        return pData == null || pData.length == 0;
    }
    
    /**
     * Checks for empty/null int array
     * @return true if the int array is null or of zero length
     */
    public static boolean isEmpty(int[] pData)
    {
        return pData == null || pData.length == 0;
    }

    /**
     * Checks for empty/null Object array
     * @return true if the Object array is null or of zero length
     */
    public static boolean isEmpty(Object[] pData)
    {
        return pData == null || pData.length == 0;
    }

    /**
     * Checks for empty/null Bundle
     * @return true if the Bundle is null or of zero length
     */
    public static boolean isEmpty(Bundle pData)
    {
        return pData == null || pData.size() == 0;
    }

    /**
     * Checks for empty/null List
     * @return true if the List is null or empty
     */
    public static boolean isEmpty(List<?> pList)
    {
        return pList == null || pList.size() == 0;
    }

    /**
     * Checks for empty/null Collection
     * @return true if the Collection is null or empty
     */
    public static boolean isEmpty(Collection<?> pColl) {
        return pColl == null || pColl.size() == 0;
    }
    
    /**
     * Checks for empty/null Map
     * @return true if the map is null or empty
     */
    public static boolean isEmpty(Map<?, ?> pMap)
    {
        return pMap == null || pMap.size() == 0;
    }

    /**
     * Checks for empty/null queue
     * @return true if the queue is null or empty
     */
    public static boolean isEmpty(Queue<?> pQueue)
    {
        return pQueue == null || pQueue.size() == 0;
    }

    /**
     * Checks for empty/null cursor
     * @return true if the cursor is null or has a count of 0.
     */
    public static boolean isEmpty(Cursor pCursor)
    {
        return pCursor == null || pCursor.getCount() == 0;
    }
    /**
     * Checks for null and zero-length JSONObject
     * @param jsonObject
     * @return true if jsonObject is null or zero-length
     */
    public static boolean isEmpty(JSONObject jsonObject) {
        return jsonObject == null || jsonObject.length() == 0;
    }
    
    /**
     * Checks for null and zero-length JSONArray
     * @param jsonArray
     * @return true if jsonArray is null or zero-length
     */
    public static boolean isEmpty(JSONArray jsonArray) {
        return jsonArray == null || jsonArray.length() == 0;
    }

    /**
     * @return true if the Uri is null or an empty Uri
     */
    public static boolean isEmpty(Uri pUri)
    {
        // Uri.EMPTY is compared with equals, not by identity.
        return pUri == null || ( pUri != null && pUri.equals(Uri.EMPTY) );
    }

    /**
     * Performs a comparison between two strings (null values are handled and
     * sort using ASCII ordering).
     * 
     * This method should be used only when sorting in ASCII ordering is desired.
     * 
     * @param pString1 to compare
     * @param pString2 to compare
     * 
     * @return integer , see compareTo method in String class
     */
    public static int compareStrings(String pString1, String pString2) {

        if (pString1 == null) {
          // Null sorts after any non-null string.
          return (pString2 == null) ? 0 : 1;
        } else if (pString2 == null) {
          return -1;
        }
        return pString1.compareTo(pString2); // ASCII
    }
    
    /**
     * Performs a comparison between two strings ignoring case (null values are
     * handled).
     * 
     * @param pString1 to compare
     * @param pString2 to compare
     * 
     * @return integer , see compareTo method in String class
     */
    public static int compareStringsIgnoreCase(String pString1, String pString2) {
        if (pString1 == null) {
          return (pString2 == null) ? 0 : 1;
        } else if (pString2 == null) {
          return -1;
        }
        return pString1.compareToIgnoreCase(pString2);
    }
    
    /**
     * Adds zeroes to the left of a given string. If length of string is
     * less than minLength then prepend zeros to make string minLength in length;
     * a longer string is cut to minLength.
     */
    public static final void appendZeroLeading(StringBuffer buf, 
                                                        String str, int minLength) {
        // A string longer than minLength is truncated to its first minLength characters, not
        // padded. For example, "12345" with minLength 3 appends "123".
        int length = str.length();
        if (length > minLength) {
            str = str.substring(0,minLength);
        }
        else if (length < minLength) {
            for (int i = length; i < minLength; i++) {
                buf.append('0');
            }
        }
        buf.append(str);
    }


    /**
     * Writes a byte as a URL-encoded hex escape (%XX) to given String buffer.
     * 
     * @param pBuffer
     * @param pN
     */
    public static final void encodeHex(StringBuffer pBuffer, int pN)
    {
        pBuffer.append('%');
        // Only the low 8 bits are used. Negative bytes passed in from appendURLEncode encode
        // correctly. For example, (byte)0xc3 gives "%C3" in lowercase, "%c3".
        pBuffer.append(HEX_CHARS[pN >> 4 & 0xF]);
        pBuffer.append(HEX_CHARS[pN & 0xF]);
    }
    
    /**
     * Helper method used to calculate the UTF-8 bytes of a string
     */
    public static final byte[] getUTF8Bytes(String str) {
        byte[] utf8 = null;
        // Blank strings and the literal "null" return null, not an empty array.
        if (!isEmpty(str)) { // no need to check empty strings - save a few ops...
            final int length = str.length();
            // Three bytes per char is the worst case for BMP chars, since surrogates are encoded
            // one by one.
            byte[] converted = new byte[length * 3];
            int i;
            int c;
            int pos;
            for (i=0,pos=0; i<length; i++) {
                c = str.charAt(i);
                if (c<0x80) {
                    // 1-byte
                    converted[pos++] = (byte)c;
                }
                else if (c<0x800) {
                    // 2-byte
                    converted[pos++] = (byte)(0xc0 | (0x1f & (c >> 6)));
                    converted[pos++] = (byte)(0x80 | (0x3f & c));
                }
                else {
                    // 3-byte - we do not treat surrogates for now
                    converted[pos++] = (byte)(0xe0 | (0xf & (c >> 12)));
                    converted[pos++] = (byte)(0x80 | (0x3f & (c >> 6)));
                    converted[pos++] = (byte)(0x80 | (0x3f & c));
                }
            } // for
            if (pos < converted.length) {
                // need to copy..
                utf8 = new byte[pos];
                System.arraycopy(converted, 0, utf8, 0, pos);
            }
            else {
                utf8 = converted;
            }
        }
        return(utf8);
    }    
    
    /**
     * Helper method used to get a string that corresponds to the UTF-8 
     * version of the string.
     */
    public static final String getUTF8String(String str) {
        final byte[] raw = getUTF8Bytes(str);
        String utf8 = null;
        if (raw != null) {
            final char[] c2 = new char[raw.length];
            int len = raw.length;
            while (len>0) {
                --len;
                // Each UTF-8 byte becomes one char in 0 to 255, so the string holds the encoded
                // bytes as Latin-1.
                c2[len] = (char)(0xff & raw[len]);
            }
            utf8 = new String(c2);
        }
        return(utf8);
    }

    
    /**
     * Performs URLEncoding (and UTF-8 encoding) of a string, using a 
     * string buffer. Also translates spaces by '+' character
     * 
     * @param strBuf
     * @param pString
     */
    public static final void appendURLEncode(StringBuffer strBuf, String pString) {
        appendURLEncode(strBuf, pString, true);
        
    }
    
    /**
     * Performs URLEncoding (and UTF-8 encoding) of a string, using a 
     * string buffer.
     * 
     * @param strBuf
     * @param pString
     * @param bTranslateSpacesWithPlus use "+" for spaces if true, otherwise use %20
     */
    public static final void appendURLEncode(StringBuffer strBuf, String pString, boolean bTranslateSpacesWithPlus) {
        if (pString != null) {
            int strLength = pString.length();
            for(int i = 0; i < strLength; ++i) {
                char c = pString.charAt(i);
                int ch = c;
                // Letters, digits and "-_.~" are copied as they are. Everything else is
                // percent-encoded.
                if(ch < 'a' || ch > 'z') {
                    if(ch < '0' || ch > '9') {
                        if(ch < 'A' || ch > 'Z') {
                            if(ch != '-' && ch != '_' && ch != '.' && ch != '~') {
                                if(ch == ' ') {
                                    strBuf.append(bTranslateSpacesWithPlus? '+': "%20");
                                } else if(ch <= 127) {
                                    encodeHex(strBuf, ch);
                                } else if(ch <= 2047) {
                                    // The cast to byte is fine because encodeHex uses only the low
                                    // 8 bits. For example, 'é' (0xE9) gives "%c3%a9".
                                    encodeHex(strBuf, (byte) (0xc0 | (0x1f & ch >> 6)));
                                    encodeHex(strBuf, (byte) (0x80 | (0x3f & ch)));
                                } else {
                                    encodeHex(strBuf, (byte) (0xe0 | (0xf & ch >> 12)));
                                    encodeHex(strBuf, (byte) (0x80 | (0x3f & ch >> 6)));
                                    encodeHex(strBuf, (byte) (0x80 | (0x3f & ch)));
                                }
                                continue;
                            }
                        }
                    }
                }
                strBuf.append(c);
            }
        }
    }

    
   
    /** 
     * Split a string based on a character...
     * Notice - the string is NOT trimmed, and empty strings will be reported
     * @param str
     * @param cSep
     * @return an array with split strings
     */
    public static final String[] split(String str, char cSep) {
        String[] ret = null;
        if (str == null) {
            ret = null;
            return ret;
        }
        int i;
        
        // Counts separators from the end. first ends at the index of the first separator, so the
        // second pass can start there.
        int numItems = 1; // preliminary calculation
        int first = str.length();
        for (i=first-1;i>=0;--i) {
            if (str.charAt(i) == cSep) {
                numItems++;
                first = i; // tokenize only to first...
            }
        }
        ret = new String[numItems];
        if (numItems > 1) {
            int item = 0;
            // The first loop turn sees the separator at first and emits the prefix before it. For
            // example, "a,,b" with ',' gives {"a", "", "b"}.
            for (i=first,first=0;i<str.length();++i) {
                if (str.charAt(i) == cSep) {
                    // hit the sep
                    ret[item++] = str.substring(first,i);
                    first = i + 1;
                    // Stops after numItems-1 fields. The rest is taken as the last field.
                    if (item >= numItems-1) break; // finished populating the array (there is 1 more at the end...)
                }
            }
            ret[item] = str.substring(first);
        }
        else {
            ret[0] = str;
        }
        return ret;
    }
    


    /**
     * Convenience method that takes a byte array and returns a string. Avoids any kind of
     * encoding used in Java Strings.  Similar to getBytesFromString
     * @param pBytes The byte array to convert to a string.
     * @return The string.
     * @see #getBytesFromString(String)
     */
    public static final String getStringFromBytes(byte[] pBytes)
    {
        // Throws NullPointerException on null input.
        return getStringFromBytes(pBytes, 0, pBytes.length);
    }

    /**
     * Convenience method that takes a byte array and returns a string. Avoids any kind of
     * encoding used in Java Strings. Similar to getBytesFromString
     * 
     *@param pBytes
     *@param pOffset start point of bytes for conversion.
     *@param pLength number of bytes after pOffset to convert to string
     */
    public static final String getStringFromBytes(byte[] pBytes, int pOffset, int pLength) {

        char[] charBuf = new char[pLength];
        for (int i = 0; i < pLength; i++) {
            // Each byte maps to the char with the same unsigned value, from 0 to 255.
            charBuf[i] = (char) (pBytes[i + pOffset] & 0xFF);
        }
        return new String(charBuf);
    }


    /**
     * Convenience method to go from a unicode string to a byte array (romoves any kind of
     * advanced encoding java might have). 
     * @param s The string to return the byte array from.
     * @return The resulting byte array.
     */
    public static final byte[] getBytesFromString(String s) {
        int length = s.length();
        byte[] byteBuf = new byte[length];
        for (int i = 0; i < length; i++) {
            // Only the low 8 bits of each char are kept, so chars above 0xFF lose information.
            byteBuf[i] = (byte) (s.charAt(i) & 0xFF);
        }
        return byteBuf;
    }

    /**
     * Retrieves the shared preferences id associated with the current
     * application.
     * 
     * @return The shared preferences id.
     */    
    public static String getSharedPrefsId()
    {
        return ApplicationBase.getStringConfig("PACKAGE_NAME_BASE")
             + ApplicationBase.getStringConfig("APP_ID");
    }
    
    /**
    * Persists a <code>Bundle</code> object.
    * 
    * @param pContext The context of the application attempting to store a bundle.                   
    * @param pStorageId The id of the bundle to store.  Used to retrieve the bundle later; thus, must be unique. 
    * @param pBundle The bundle to store.       
    */
   public static void persistBundle(Context pContext, String pStorageId, Bundle pBundle)
   {
       SharedPreferences lSharedPrefs = pContext.getSharedPreferences(getSharedPrefsId(), Context.MODE_PRIVATE);
       
       // Key types already stored for this storage id are loaded and merged. Keys absent from the
       // new bundle keep their old type entry and preference value.
       HashMap<String, String> lEntryMap = getEntryMap(pStorageId, lSharedPrefs);
       
       // Iteration over the bundle is guarded by the bundle's monitor. The read of the existing
       // entry map happens before the lock is taken.
       synchronized (pBundle) {
           if (lEntryMap == null)
           {
               lEntryMap = new HashMap<String, String>(pBundle.size());
           }
           
           SharedPreferences.Editor lSharedPrefsEditor = lSharedPrefs.edit();
           Iterator<String> lKeys = pBundle.keySet().iterator();
           while (lKeys.hasNext()) {
               String lKey = lKeys.next();
               Object lValue = pBundle.get(lKey);
               // The storage id is the prefix, then the storage id, then the bundle key, with no
               // separator. Storage id "ab" with key "c" and storage id "a" with key "bc" both map
               // to the same preference.
               String lID = ID_BASE_PERSISINST_BUNDLE + pStorageId + lKey;
               
               // Only String, Long, Integer, Boolean and Float values are persisted. Other values
               // are skipped and do not get an entry in the names map.
               if ( lValue instanceof String) {
                   lSharedPrefsEditor.putString(lID, (String)lValue );
                   lEntryMap.put(lKey, DATA_TYPE_ID_STRING);
               } else if ( lValue instanceof Long) {
                   lSharedPrefsEditor.putLong(lID, (Long)lValue);
                   lEntryMap.put(lKey, DATA_TYPE_ID_LONG);
               } else if ( lValue instanceof Integer) {
                   lSharedPrefsEditor.putInt(lID, (Integer)lValue);
                   lEntryMap.put(lKey, DATA_TYPE_ID_INT);
               } else if ( lValue instanceof Boolean) {
                   lSharedPrefsEditor.putBoolean(lID, (Boolean)lValue);
                   lEntryMap.put(lKey, DATA_TYPE_ID_BOOLEAN);
               } else if ( lValue instanceof Float) {
                   lSharedPrefsEditor.putFloat(lID, (Float)lValue);
                   lEntryMap.put(lKey, DATA_TYPE_ID_FLOAT);
               }    
               
               if (Log.sLogLevel <= Log.VERBOSE)
               {
                   Log.v(TAG, "Persisted bundle item. Key: " + lKey + " value: " + lValue);
               }
           }
                
           // The names record is written in the same editor as the values, so one commit stores
           // both.
           lSharedPrefsEditor.putString(ID_BASE_PERSISINST_BUNDLE + ID_BASE_BUNDLE_NAMES + pStorageId, entryMapToString(lEntryMap));                
           
           lSharedPrefsEditor.commit();
           
           if (Log.sLogLevel <= Log.VERBOSE)
           {
               Log.v(TAG, "Persisted bundle");
           }
       }//end of synchronized block
           
   }
    
   /**
    * Retrieves a persisted <code>Bundle</code>.
    * 
    * @param pContext The context of the application attempting to access the bundle.
    * @param pStorageId The id of the bundle to retrieve. 
    * 
    * @return The bundle or null if not stored.
    */
   public static Bundle getPersistedBundle(Context pContext, String pStorageId)
   {
       SharedPreferences lSharedPrefs = pContext.getSharedPreferences(getSharedPrefsId(), Context.MODE_PRIVATE);
       
       HashMap<String, String> lEntryMap = getEntryMap(pStorageId, lSharedPrefs);
       
       Bundle lBundle = null;
       
       if ( lEntryMap == null )
       {
           lBundle = null;
       }
       else
       {
           lBundle = new Bundle(lEntryMap.size());
           Iterator<Map.Entry<String,String>> lEntries = lEntryMap.entrySet().iterator();
           
           while (lEntries.hasNext()) {
               Map.Entry<String,String> lEntry = lEntries.next();
               
               String lKey = lEntry.getKey();
               String lType = lEntry.getValue();
               if (lType.equals(DATA_TYPE_ID_STRING))
               {
                   lBundle.putString(lKey, lSharedPrefs.getString(ID_BASE_PERSISINST_BUNDLE + pStorageId + lKey, null));
               }
               else if (lType.equals(DATA_TYPE_ID_LONG))
               {
                   // Missing stored values fall back to -1 for long, int and float, false for
                   // boolean and null for String.
                   lBundle.putLong(lKey, lSharedPrefs.getLong(ID_BASE_PERSISINST_BUNDLE + pStorageId + lKey, -1));
               }
               else if (lType.equals(DATA_TYPE_ID_INT))
               {
                   lBundle.putInt(lKey, lSharedPrefs.getInt(
                                                            ID_BASE_PERSISINST_BUNDLE + pStorageId + lKey, -1));                        
               }
               else if (lType.equals(DATA_TYPE_ID_BOOLEAN))
               {
                   lBundle.putBoolean(lKey, lSharedPrefs.getBoolean(
                                                                   ID_BASE_PERSISINST_BUNDLE + pStorageId + lKey, 
                                                                   false));
               }
               else if (lType.equals(DATA_TYPE_ID_FLOAT))
               {
                   lBundle.putFloat(lKey, lSharedPrefs.getFloat(
                                                                ID_BASE_PERSISINST_BUNDLE + pStorageId + lKey, 
                                                                -1));
               }    
           }//end while
       }//end else
      
       return lBundle;
   }
   
   /**
    * Deletes a persisted <code>Bundle</code>.  Note: This method does
    * not notify any listener when deleting.
    * 
    * @param pContext The context of the application attempting to access the bundle.
    * @param pStorageId The id of the bundle to retrieve. 
    */
   public static void deletePersistedBundle(Context pContext, String pStorageId)
   {
       SharedPreferences lSharedPrefs = pContext.getSharedPreferences(getSharedPrefsId(), Context.MODE_PRIVATE);      
       HashMap<String, String> lEntryMap = getEntryMap(pStorageId, lSharedPrefs);
       
       if ( lEntryMap != null )
       {
           SharedPreferences.Editor lSharedPrefsEditor = lSharedPrefs.edit();
           Iterator<String> lKeys = lEntryMap.keySet().iterator();
           while ( lKeys.hasNext() )
           {
               String lKey= lKeys.next();
               lSharedPrefsEditor.remove(ID_BASE_PERSISINST_BUNDLE + pStorageId + lKey);
           }
           
           lSharedPrefsEditor.remove(ID_BASE_PERSISINST_BUNDLE + ID_BASE_BUNDLE_NAMES + pStorageId);
           lSharedPrefsEditor.commit();
       }       
   }

  /**
   * Retrieves the map containing the entries for the bundle.
   * 
   * @param pStorageId The bundle id.
   * @param pSharedPrefs The shared preferences to retrieve the map from.
   * 
   * @return The map or null if not found.
   */
  private static HashMap<String, String> getEntryMap(String pStorageId, SharedPreferences pSharedPrefs)
  {
      String lNames = pSharedPrefs.getString(ID_BASE_PERSISINST_BUNDLE + ID_BASE_BUNDLE_NAMES + pStorageId, 
              null);
                
      // The unchecked cast is redundant, since stringToEntryMap already returns a HashMap.
      return !isEmpty(lNames) ? stringToEntryMap(lNames)
                                         : null;
  }

   /**
    * Concatenates several byte arrays into one byte array.
    * 
    * @param pBytes The byte arrays to concatenates.
    * 
    * @return The concatenated byte arrays.
    */
   public static byte[] concat(byte[]... pBytes) 
   {
        int lLength = 0;
        for (byte[] lByte : pBytes) 
        {
            // A null element array causes a NullPointerException.
            lLength += lByte.length;
        }
        
        byte[] lConcatBytes = new byte[lLength];
    
        int lMarker = 0;
        for (byte[] lByte : pBytes) 
        {
            System.arraycopy(lByte,0,lConcatBytes,lMarker,lByte.length);
            lMarker += lByte.length;
        }
        
        return lConcatBytes;
    }

  /**
   * Converts a string in the form specified by the method entryMapToString() into a
   * hashmap where the key is the key and the value identifies the type of object 
   * associated with the key.
   * 
   * @param pNames The string to convert.
   * 
   * @return The hashmap or null if the string is null or empty.
   */
  public static HashMap<String, String> stringToEntryMap(String pNames)
  {
      HashMap<String, String> lEntryMap = null;
      
      if ( Util.isEmpty(pNames) ) 
      {
          lEntryMap = null;
      } 
      else 
      {               
          // StringTokenizer merges consecutive delimiters and drops empty tokens. Keys that
          // contain either separator character therefore cannot round-trip.
          StringTokenizer lTokenizer = new StringTokenizer(pNames, new Character(RECORD_SEPERATOR).toString());
          lEntryMap = new HashMap<String, String>(lTokenizer.countTokens());
          
          while (lTokenizer.hasMoreTokens())
          {
              try
              {
                  StringTokenizer lTypeTokenizer = new StringTokenizer(lTokenizer.nextToken(), new Character(
                                                                                                             TYPE_SEPERATOR).toString());
                  // The type id comes first and the key second, matching the order written by
                  // entryMapToString. A record missing either token throws NoSuchElementException
                  // and is skipped.
                  String lValue = lTypeTokenizer.nextToken();
                  String lKey = lTypeTokenizer.nextToken();
                  lEntryMap.put(lKey, lValue);
              }
              catch (NoSuchElementException e)
              {
                  // Do nothing.  Complete iterating through tokens to be safe.
              }
          }
      }
      
      return lEntryMap;
  }
  
  /**
   * Converts a hash map into a string.  The map contains two strings, the key specifies
   * the persisted key id and the value species the data type of the persisted item. 
   * 
   * @param pEntryMap The hash map to convert.
   * 
   * @return The persisted map or null if the hash map is null.
   */
  public static String entryMapToString(HashMap<String, String> pEntryMap)
  {
      String lEntries = null;
      
      if ( pEntryMap == null ) 
      {
          lEntries = null;
      } 
      else 
      {
          // 500 is only an initial capacity, and the builder grows as needed.
          StringBuilder lEntriesBuffer = new StringBuilder(500);        
          Iterator<Map.Entry<String,String>> lEntriesInterator = pEntryMap.entrySet().iterator();
          while (lEntriesInterator.hasNext()) {
              Map.Entry<String,String> lEntrie = lEntriesInterator.next();
              
              // Each record is written as type, then TYPE_SEPERATOR, then key. stringToEntryMap
              // reads the first token as the type for this reason. For example, key "a" of type
              // "S" becomes "S", the separator and "a".
              lEntriesBuffer.append(lEntrie.getValue()).append(TYPE_SEPERATOR).append(lEntrie.getKey());
              
              if ( lEntriesInterator.hasNext() )
              {
                  lEntriesBuffer.append(RECORD_SEPERATOR);
              }
          }    
          
          lEntries = lEntriesBuffer.toString();
      }
      
      return lEntries;
  }
  
  /**
   * Retrieves the string representation of an entry vector.  The vector must contain 
   * string objects.
   * 
   * @param pVector The vector to convert to a string.
   * 
   * @return The string representation of the vector or null if the vector is null or empty.
   */
  public static String entryVectorToString(Vector<String> pVector)
  {
      String lEntries = null;
      
      // An empty vector gives null. stringToEntryVector turns that back into an empty vector.
      if ( Util.isEmpty(pVector) ) 
      {
          lEntries = null;
      } 
      else 
      {                  
          StringBuilder lEntriesBuffer = new StringBuilder(200);        
          
          // Elements containing RECORD_SEPERATOR split apart on read, and empty elements are
          // dropped.
          for (Enumeration<String> lElements = pVector.elements(); lElements.hasMoreElements(); )
          {
              lEntriesBuffer.append(lElements.nextElement());
              
              if ( lElements.hasMoreElements() )              
              {
                  lEntriesBuffer.append(RECORD_SEPERATOR);
              }
          }
          
          lEntries = lEntriesBuffer.toString();
      }
      
      return lEntries;
  }
  
  /**
   * Retrieves a <Code>Vector</Code> object representing the string.
   * 
   * @param pString The string used to construct the vector.  The string should be of the
   * form created by entryVectorToString().
   * 
   * @return The vector or an empty vector if the string is empty.
   */
  public static Vector<String> stringToEntryVector(String pString)
  {
      Vector<String> lVector = null;
      
      if ( Util.isEmpty(pString) ) 
      {
          lVector = new Vector<String>(5);
      } 
      else 
      {    
          StringTokenizer lTokenizer = new StringTokenizer(pString, new Character(RECORD_SEPERATOR).toString());
          lVector = new Vector<String>(lTokenizer.countTokens());  
          
          while (lTokenizer.hasMoreTokens())
          {
              lVector.add( lTokenizer.nextToken());
          }
      }
      
      return lVector;
  }
  
  /**
   * Stores data contained in an Object[].  Only Strings, Booleans, Integers, Longs, Floats, Vectors,
   * HashMaps and Object[] are supported.
   *
   * @param pKey The key to store the data under.  The object can later be retrieved by using 
   * the same key.
   * @param pData The data to store.  Note: No exception is thrown if the object couldn't be stored.
   * @param pSharedPrefsEdit The edit object used to make changed to the shared preferences data.
   * Use the retrieveObjectArray method to get the data.
   */
  public static void storeObjectArray(String pKey, Object[] pData, SharedPreferences.Editor pSharedPrefsEdit)
  {     
      if (pSharedPrefsEdit != null)
      {
          if ( Util.isEmpty(pData) )
          {
              // An empty or null array only removes the length id. The marker string and any
              // element ids from an earlier store are left in place.
              pSharedPrefsEdit.remove(pKey + "length");
          }
          else
          {
              // The marker under pKey lets a parent container recognise this entry as a nested
              // array when it reads pKey + i.
              pSharedPrefsEdit.putString(pKey, PERSISTANCE_MARKER_OBJECT_ARR);
              pSharedPrefsEdit.putInt(pKey + "length", pData.length);
              for ( int i = 0; i < pData.length; i++ )
              {
                  if ( pData[i] instanceof String)
                  {
                      pSharedPrefsEdit.putString(pKey + i, (String)pData[i]);
                  }
                  else if ( pData[i] instanceof Boolean)
                  {
                      pSharedPrefsEdit.putBoolean(pKey + i, (Boolean)pData[i]);
                  }
                  else if ( pData[i] instanceof Integer)
                  {
                      pSharedPrefsEdit.putInt(pKey + i, (Integer)pData[i]);
                  }
                  else if ( pData[i] instanceof Long)
                  {
                      pSharedPrefsEdit.putLong(pKey + i, (Long)pData[i]);
                  }
                  else if ( pData[i] instanceof Float)
                  {
                      pSharedPrefsEdit.putFloat(pKey + i, (Float)pData[i]);
                  }
                  else if ( pData[i] instanceof Object[] )
                  {
                      // A nested container is stored under the parent id with the index appended.
                      // Index 1 of "k" and index 11 of the same parent therefore both lead to ids
                      // starting with "k1", so "k1" + "1" is the same id as "k" + "11".
                      storeObjectArray(pKey + i, (Object[])pData[i], pSharedPrefsEdit);
                  }
                  else if ( pData[i] instanceof Vector )
                  {
                      storeVector(pKey + i, (Vector<?>)pData[i], pSharedPrefsEdit);
                  }
                  else if ( pData[i] instanceof HashMap )
                  {
                      storeHashMap(pKey + i, (HashMap<?, ?>)pData[i], pSharedPrefsEdit);
                  }                
                  else if ( pData[i] == null )
                  {
                      pSharedPrefsEdit.remove(pKey + i);
                  }
                             
              }
          }           
      }
  }
  
  
   /**
    * Stores data contained in a hash map.  The data hash should be consist of keys and 
    * values that are Strings, Booleans, Integers, Longs, Floats, Vectors,
    * Object[], or the HashMap must be empty.  
    *
    * @param pKey The key to store the data under.  The object can later be retrieved by using 
    * the same key.
    * @param pData The HashMap containing the data to store.
    * Use the retrieveHashMap method to get the data.
    */  
   public static void storeHashMap(String pKey, HashMap<?, ?> pData, SharedPreferences.Editor pSharedPrefsEdit)
   {     
       if ( pSharedPrefsEdit != null )
       {
           if ( Util.isEmpty(pData) )
           {
               pSharedPrefsEdit.remove(pKey + "length");
           }
           else
           {
               pSharedPrefsEdit.putString(pKey, PERSISTANCE_MARKER_HASH_MAP);  
               pSharedPrefsEdit.putInt(pKey + "length", pData.size());        
               int i = 0;
               // The index i follows the map's iteration order. Keys and values at the same i form
               // one pair.
               for (Iterator<?> lEntriesIterator = pData.entrySet().iterator(); lEntriesIterator.hasNext(); i++ )
               {
                   Map.Entry<?, ?> lEntry = (Map.Entry<?, ?>)lEntriesIterator.next();
                   Object lHashKey = lEntry.getKey(); 
                   Object lValue = lEntry.getValue();     
                   
                   if (lHashKey instanceof String) {
                       pSharedPrefsEdit.putString(PERSISTANCE_HASH_KEY_MARKER + pKey + i, (String)lHashKey );
                   } else if ( lHashKey instanceof Boolean) {
                       pSharedPrefsEdit.putBoolean(PERSISTANCE_HASH_KEY_MARKER + pKey + i, (Boolean)lHashKey);
                   } else if ( lHashKey instanceof Integer) {
                       pSharedPrefsEdit.putInt(PERSISTANCE_HASH_KEY_MARKER + pKey + i, (Integer)lHashKey);
                   } else if ( lHashKey instanceof Long) {
                       pSharedPrefsEdit.putLong(PERSISTANCE_HASH_KEY_MARKER + pKey + i, (Long)lHashKey);
                   } else if ( lHashKey instanceof Float) {
                       pSharedPrefsEdit.putFloat(PERSISTANCE_HASH_KEY_MARKER + pKey + i, (Float)lHashKey);
                   } else if ( lHashKey instanceof HashMap ) {
                       storeHashMap(PERSISTANCE_HASH_KEY_MARKER + pKey + i, (HashMap<?, ?>)lHashKey, pSharedPrefsEdit);
                   } else if ( lHashKey instanceof Vector ) {
                       storeVector(PERSISTANCE_HASH_KEY_MARKER + pKey + i, (Vector<?>)lHashKey, pSharedPrefsEdit);
                   } else if ( lHashKey instanceof Object[] ) {                  
                       storeObjectArray(PERSISTANCE_HASH_KEY_MARKER + pKey + i, (Object[])lHashKey, pSharedPrefsEdit);
                   } else if ( lHashKey == null ) {
                           pSharedPrefsEdit.remove(PERSISTANCE_HASH_KEY_MARKER + pKey + i);
                   }
                   
                   // Now do values
                   if (lValue instanceof String) {
                       pSharedPrefsEdit.putString(PERSISTANCE_HASH_VALUE_MARKER + pKey + i, (String)lValue );
                   } else if ( lValue instanceof Boolean) {
                       pSharedPrefsEdit.putBoolean(PERSISTANCE_HASH_VALUE_MARKER + pKey + i, (Boolean)lValue);
                   } else if ( lValue instanceof Integer) {
                       pSharedPrefsEdit.putInt(PERSISTANCE_HASH_VALUE_MARKER + pKey + i, (Integer)lValue);
                   } else if ( lValue instanceof Long) {
                       pSharedPrefsEdit.putLong(PERSISTANCE_HASH_VALUE_MARKER + pKey + i, (Long)lValue);
                   } else if ( lValue instanceof Float) {
                       pSharedPrefsEdit.putFloat(PERSISTANCE_HASH_VALUE_MARKER + pKey + i, (Float)lValue);
                   } else if ( lValue instanceof HashMap ) {
                       // Nested maps and arrays held as values are written under the value-marker id
                       // for this index.
                       storeHashMap(PERSISTANCE_HASH_VALUE_MARKER + pKey + i, (HashMap<?, ?>)lValue, pSharedPrefsEdit);
                   } else if ( lValue instanceof Object[] ) {                  
                       storeObjectArray(PERSISTANCE_HASH_VALUE_MARKER + pKey + i, (Object[])lValue, pSharedPrefsEdit);
                   } else if ( lValue instanceof Vector ) {
                       storeVector(PERSISTANCE_HASH_VALUE_MARKER + pKey + i, (Vector<?>)lValue, pSharedPrefsEdit);
                   } else if ( lValue == null ) {
                           pSharedPrefsEdit.remove(PERSISTANCE_HASH_VALUE_MARKER + pKey + i);
                   }    
               }//end for
           }//end else                 
       }//end if
   }
  
  /**
   * Stores data contained in a vector.  The Vector should contain Strings, Booleans, Integers, Longs, Floats, Vectors,
   * Object[], HashMaps, or the Vector must be empty.
   * 
   * @param pKey The key to store the data under.  The object can later be retrieved by using 
   * the same key.
   * @param pData The data to store.  Note: No exception is thrown if the vector couldn't be stored.
   * Use the retrieveVector method to get the data.
   */
  public static void storeVector(String pKey, Vector<?> pData, SharedPreferences.Editor pSharedPrefsEdit)
  {     
      if ( pSharedPrefsEdit != null)
      {
          if ( Util.isEmpty(pData) )
          {
              pSharedPrefsEdit.remove(pKey + "length");
          }
          else
          {              
             pSharedPrefsEdit.putString(pKey, PERSISTANCE_MARKER_VECTOR);            
             pSharedPrefsEdit.putInt(pKey + "length", pData.size());
              
              for (int i = 0; i < pData.size(); i++ )
              {
                  if ( pData.elementAt(i) instanceof String)
                  {
                      pSharedPrefsEdit.putString(pKey + i, (String)pData.elementAt(i));
                  }
                  else if ( pData.elementAt(i) instanceof Boolean)
                  {
                      pSharedPrefsEdit.putBoolean(pKey + i, (Boolean)pData.elementAt(i));
                  }
                  else if ( pData.elementAt(i) instanceof Integer)
                  {
                      pSharedPrefsEdit.putInt(pKey + i, (Integer)pData.elementAt(i));
                  }
                  else if ( pData.elementAt(i) instanceof Long)
                  {
                      pSharedPrefsEdit.putLong(pKey + i, (Long)pData.elementAt(i));
                  }
                  else if ( pData.elementAt(i) instanceof Float)
                  {
                      pSharedPrefsEdit.putFloat(pKey + i, (Float)pData.elementAt(i));
                  }
                  else if ( pData.elementAt(i) instanceof Vector )
                  {
                      storeVector(pKey + i, (Vector<?>)pData.elementAt(i), pSharedPrefsEdit);
                  }
                  else if ( pData.elementAt(i) instanceof Object[] )
                  {
                      storeObjectArray(pKey + i, (Object[])pData.elementAt(i), pSharedPrefsEdit);
                  }  
                  else if ( pData.elementAt(i) instanceof HashMap )
                  {
                      storeHashMap(pKey + i, (HashMap<?, ?>)pData.elementAt(i), pSharedPrefsEdit);
                  }
                  else if ( pData.elementAt(i) == null )
                  {
                      pSharedPrefsEdit.remove(pKey + i);
                  }
                                   
              }
              
          }           
      }
  }
      
  /**
   * Retrieves an Object[] that was stored using the storeObjectArray method.  May contain 
   * Vector, HashMap and Object[] that contain objects Strings, Booleans, Integers, Longs, Floats.  
   * 
   * @param pKey The key the data was stored under.
   * @param pSharedPrefs  The shared preferences to access stored data.  
   * 
   * @return The retrieved object array or null if the array could not be retrieved.  
   */
  public static Object[] retrieveObjectArray(String pKey, SharedPreferences pSharedPrefs)
  {
      Object[] lData = null;
      
      // A missing length id means nothing was stored, and the method returns null. An empty array
      // stores no length, so it also reads back as null rather than an empty array.
      int lLength = pSharedPrefs.getInt(pKey + "length", -1);
      
      if ( lLength == -1 )
      {
          lData = null;
      }
      else
      {
          try {
              lData = new Object[lLength];
              // One snapshot of all preferences is taken per call. Nested retrievals each take
              // their own snapshot.
              Map<String, ?> lPrefsMap = pSharedPrefs.getAll();        
              
              for ( int i = 0; i < lLength; i++ )
              {                
                  Object lValue = lPrefsMap.get(pKey + i);
                  
                  // Elements stored as null, or of unsupported types, come back as null slots in
                  // the array.
                  if ( lValue != null)
                  {
                      if (PERSISTANCE_MARKER_VECTOR.equals(lValue))
                      {
                          
                          lData[i] = retrieveVector(pKey + i, pSharedPrefs);
                      }
                      else if (PERSISTANCE_MARKER_OBJECT_ARR.equals(lValue))
                      {
                          lData[i] = retrieveObjectArray(pKey + i, pSharedPrefs);
                      }
                      else if (PERSISTANCE_MARKER_HASH_MAP.equals(lValue))
                      {
                          lData[i] = retrieveHashMap(pKey + i, pSharedPrefs);
                      }
                      else
                      {
                            lData[i] = lValue;
                      }                       
                  }         
              }             
          } catch (ClassCastException e) {
              lData = null;
          }
      }
      
      return lData;
  }

   /**
    * Retrieves a HashMap that was stored using the storeHashMap method. Keys and values can be of
    * string, boolean, float, int, long, float types. In addition, keys can also be HashMap, Vector or Object[]
    * types.
    * 
    * @param pKey The key the data was stored under.
    * @param pSharedPrefs The shared preferences to access stored data.
    * 
    * @return The retrieved HashMap or null if the data could not be retrieved.
    */
   public static HashMap<?, ?> retrieveHashMap(String pKey, SharedPreferences pSharedPrefs)
   {
       HashMap<Object, Object> lData = null;

       int lLength = pSharedPrefs.getInt(pKey + "length", -1);

       if (lLength == -1)
       {
           lData = null;
       }
       else
       {
           try
           {
               lData = new HashMap<Object, Object>(lLength);
               Map<String, ?> lPrefsMap = pSharedPrefs.getAll();

               for (int i = 0; i < lLength; i++)
               {
                   Object lHashKey = lPrefsMap.get(PERSISTANCE_HASH_KEY_MARKER + pKey + i);
                   Object lHashValue = lPrefsMap.get(PERSISTANCE_HASH_VALUE_MARKER + pKey + i);
                   
                   Object lResolvedKey = null;
                   Object lResolvedValue = null;

                   
                   if (lHashKey != null)
                   {
                       if (PERSISTANCE_MARKER_VECTOR.equals(lHashKey))
                       {
                           lResolvedKey = retrieveVector(PERSISTANCE_HASH_KEY_MARKER + pKey + i, pSharedPrefs);
                       }
                       else if (PERSISTANCE_MARKER_OBJECT_ARR.equals(lHashKey))
                       {
                           lResolvedKey = retrieveObjectArray(PERSISTANCE_HASH_KEY_MARKER + pKey + i, pSharedPrefs);
                       }
                       else if (PERSISTANCE_MARKER_HASH_MAP.equals(lHashKey))
                       {
                           lResolvedKey = retrieveHashMap(PERSISTANCE_HASH_KEY_MARKER + pKey + i, pSharedPrefs);
                       }
                       else
                       {
                           lResolvedKey = lHashKey;
                       }
                   }
                   
                   // Nested containers are read back from the key or value marker id that
                   // storeHashMap wrote them under.
                   if (lHashValue != null)
                   {
                       if (PERSISTANCE_MARKER_VECTOR.equals(lHashValue))
                       {
                           lResolvedValue = retrieveVector(PERSISTANCE_HASH_VALUE_MARKER + pKey + i, pSharedPrefs);
                       }
                       else if (PERSISTANCE_MARKER_OBJECT_ARR.equals(lHashValue))
                       {
                           lResolvedValue = retrieveObjectArray(PERSISTANCE_HASH_VALUE_MARKER + pKey + i, pSharedPrefs);
                       }
                       else if (PERSISTANCE_MARKER_HASH_MAP.equals(lHashValue))
                       {
                           lResolvedValue = retrieveHashMap(PERSISTANCE_HASH_VALUE_MARKER + pKey + i, pSharedPrefs);
                       }
                       else
                       {
                           lResolvedValue = lHashValue;
                       }
                   }
                   
                   // A null key or value read back becomes a null entry in the map. All entries
                   // that resolve to a null key collapse into one.
                   lData.put(lResolvedKey, lResolvedValue);
               }
           }
           catch (ClassCastException e)
           {
               lData = null;
           }
       }

       return lData;
   }
  
  /**
   * Retrieves a Vector that was stored using the storeVector method.  May contain objects
   * stored using the storeVector, storeObjectArray and storeHashMap methods.  The objects must be Strings, Booleans, Integers,
   * Longs, Floats, or Vectors.
   * 
   * @param pKey The key the data was stored under.
   * @param pSharedPrefs  The shared preferences to access stored data.  
   * 
   * @return The retrieved Vector or null if the data could not be retrieved.
   */
  public static Vector<?> retrieveVector(String pKey, SharedPreferences pSharedPrefs)
  {
      Vector<Object> lVector = null;
      
      int lLength = pSharedPrefs.getInt(pKey + "length", -1);
      
      if ( lLength == -1 )
      {
          lVector = null;
      }
      else
      {
          
          try {
              
              lVector = new Vector<Object>(lLength);
              Map<String, ?> lPrefsMap = pSharedPrefs.getAll();        
              
              for ( int i = 0; i < lLength; i++ )
              {              
                  
                  Object lValue = (Object)lPrefsMap.get(pKey + i);
                  
                  // Unlike the array reader, missing elements are skipped here rather than kept as
                  // null, so later elements shift to lower indices.
                  if ( lValue != null) {
                      
                      if (PERSISTANCE_MARKER_VECTOR.equals(lValue))
                      {
                          lVector.addElement(retrieveVector(pKey + i, pSharedPrefs));
                      }
                      else if (PERSISTANCE_MARKER_OBJECT_ARR.equals(lValue))
                      {
                          lVector.addElement(retrieveObjectArray(pKey + i, pSharedPrefs));
                      }
                      else if (PERSISTANCE_MARKER_HASH_MAP.equals(lValue))
                      {
                          lVector.addElement(retrieveHashMap(pKey + i, pSharedPrefs));
                      }
                      else
                      {
                          lVector.addElement(lValue);
                      } 
                      
                  }
                  
                  
              }
              
          } catch (ClassCastException e) {
              lVector = null;
          }
      }
      
      return lVector;
  }
  
  /**
   * Removes the an object that was stored using the storeObjectArray, storeVector or storeHashMap methods.
   * 
   * @param pKey The key the data was stored under.
   * @param pSharedPrefs The shared preferences to access stored data.
   * @param pSharedPrefsEdit The edit object to used to perform the actual delete.  The caller of this 
   * method is responsble for commiting the remove to the editor.
   */
  public static void removeObject(String pKey, SharedPreferences pSharedPrefs, SharedPreferences.Editor pSharedPrefsEdit ) 
  {
      int lLength = pSharedPrefs.getInt(pKey + "length", -1);
      // The length id is removed even when it was absent, which does no harm.
      pSharedPrefsEdit.remove(pKey + "length");
      
      if ( lLength != -1 )
      {                
          Map<String, ?> lPrefsMap = pSharedPrefs.getAll();        
          
          for ( int i = 0; i < lLength; i++ )
          {                  
              Object lValue = lPrefsMap.get(pKey + i);
              pSharedPrefsEdit.remove(pKey + i);
              Object lKeyEntry = lPrefsMap.get(PERSISTANCE_HASH_KEY_MARKER + pKey + i);
              Object lValueEntry = lPrefsMap.get(PERSISTANCE_HASH_VALUE_MARKER + pKey + i);
              pSharedPrefsEdit.remove(PERSISTANCE_HASH_KEY_MARKER + pKey + i);
              pSharedPrefsEdit.remove(PERSISTANCE_HASH_VALUE_MARKER + pKey + i);
                          
              // Only entries carrying a container marker are walked recursively. Hash map entries
              // stored under the key and value marker prefixes are removed as well.
              if ( isContainerMarker(lValue) )
              {
                  removeObject(pKey + i, pSharedPrefs, pSharedPrefsEdit);
              }            
              if ( isContainerMarker(lKeyEntry) )
              {
                  removeObject(PERSISTANCE_HASH_KEY_MARKER + pKey + i, pSharedPrefs, pSharedPrefsEdit);
              }
              if ( isContainerMarker(lValueEntry) )
              {
                  removeObject(PERSISTANCE_HASH_VALUE_MARKER + pKey + i, pSharedPrefs, pSharedPrefsEdit);
              }
          }        
      }
  }
  
  private static boolean isContainerMarker(Object pValue)
  {
      return PERSISTANCE_MARKER_VECTOR.equals(pValue) || PERSISTANCE_MARKER_OBJECT_ARR.equals(pValue) || PERSISTANCE_MARKER_HASH_MAP.equals(pValue);
  }
  
  /**
   * Removes the vector that was stored using the storeVector method.
   * 
   * @param pKey The key the data was stored under.
   * @param pSharedPrefs The shared preferences to access stored data.
   * @param pSharedPrefsEdit The edit object to used to perform the actual delete.  The caller of this 
   * method is responsble for commiting the remove to the editor.
   */
  public static void removeVector(String pKey, SharedPreferences pSharedPrefs, SharedPreferences.Editor pSharedPrefsEdit )
  {
      removeObject(pKey, pSharedPrefs, pSharedPrefsEdit);
  }
  
  /**
   * Removes the an Object[] that was stored using the storeObjectArray method.
   * 
   * @param pKey The key the data was stored under.
   * @param pSharedPrefs The shared preferences to access stored data.
   * @param pSharedPrefsEdit The edit object to used to perform the actual delete.  The caller of this 
   * method is responsble for commiting the remove to the editor.
   */
  public static void removeObjectArray(String pKey, SharedPreferences pSharedPrefs, SharedPreferences.Editor pSharedPrefsEdit )
  {
      removeObject(pKey, pSharedPrefs, pSharedPrefsEdit);
  } 
  
  
   /**
    * Removes the a HashMap that was stored using the storeHashMap method.
    * 
    * @param pKey The key the data was stored under.
    * @param pSharedPrefs The shared preferences to access stored data.
    * @param pSharedPrefsEdit The edit object to used to perform the actual delete.  The caller of this 
    * method is responsble for commiting the remove to the editor.
    */
   public static void removeHashMap(String pKey, SharedPreferences pSharedPrefs, SharedPreferences.Editor pSharedPrefsEdit )
   {
       removeObject(pKey, pSharedPrefs, pSharedPrefsEdit);
   } 
       
  /**
   * Converts dips to pixels using the display density of the application.
   */
  public static double convertDipsToPixels(double dips)
  {
      // The density is read once and cached. A race only repeats the same read.
      if (_density < 0)
      {
          _density = ApplicationBase.getInstance().getResources().getDisplayMetrics().density;
      }

      return _density * dips;  
  }

  /**
   * Performs reverse calculations to get dips back from pixels.
   */
  public static double convertPixelsToDips(double pixels)
  {
      if (_density < 0)
      {
          _density = ApplicationBase.getInstance().getResources().getDisplayMetrics().density;
      }

      // Divides by the density. It is not checked for zero.
      return pixels / _density;
  }

  /**
   * Is this a Thunderbold (HTC mecha) device?
   * @return true if Thunderbold device false otherwise.
   */
  public static boolean isThunderbold() {
      return sIsThunderbold;
  }
  
  /**
   * Creates HttpParams configured for use on the ThunderBold device
   * 
   * @return HttpParams with an 8K socket buffer.
   */
  public static HttpParams getThunderBoldParams() {
      HttpParams lParams = new BasicHttpParams();
      HttpConnectionParams.setSocketBufferSize(lParams, 8192);
      return lParams;
  }
  
  /**
   * Creates a DefaultHttpClient configured for use on the ThunderBold device if needed
   * 
   * @return A DefaultHttpClient configured for thunderbold if needed.
   */
  public static DefaultHttpClient getDefaultHTTPClient() {
      return isThunderbold() ? new DefaultHttpClient(getThunderBoldParams()) : new DefaultHttpClient();
  }

  /**
   * Creates a DefaultHttpClient configured for use on the ThunderBold device if needed
   * 
   * @return A DefaultHttpClient configured for thunderbold if needed.
   */
  public static DefaultHttpClient getDefaultHTTPClient(HttpParams pParams) {
      // Changes the caller's params object in place.
      if (isThunderbold())
          HttpConnectionParams.setSocketBufferSize(pParams, 8192);
      return new DefaultHttpClient(pParams);
  }
  
  /**
   * Check whether current build has deep linking support or not
   */
  public static boolean isNoDeepLinkBuild(){
      String marketID = null;
      
      try{
          marketID = BinaryConfig.getInstance().getProperty(
                  BINARY_CONFIG_MARKET_KEY, null);
      } catch (SecurityException e){
          if(Log.sLogLevel <= Log.ERROR){
              Log.e(TAG, "error on getting the market property from binary config.", e);
          }
      }
    
      return NO_DEEP_LINK_BUILD_MARKET_VALUE.equals(marketID);
  }
}

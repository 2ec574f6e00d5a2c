package com.yahoo.mobile.client.android.snoopy.partner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.yahoo.mobile.client.share.logging.DebugLog;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Application level encryption capability using AES with the default mode.
 */
public class AesCipher {

    private static final String TAG = "a";

    private Cipher encryptor;

    private Cipher decryptor;

    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
            'b', 'c', 'd', 'e', 'f'};

    /**
     * Constructor for AES cipher that also initializes the required variables.
     */
    @SuppressLint("GetInstance")
    public AesCipher(Context context) {
        // get the ANDROID_ID
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // double the ANDROID_ID, convert to byte array, then to secret key
        id += id;
        // The doubled ID is parsed as hex, so the key is half the doubled length in bytes. For
        // example, 16 hex characters double to 32, giving a 16-byte AES key.
        byte[] aesKey = hexToBytes(id);
        SecretKeySpec key = new SecretKeySpec(aesKey, "AES");
        try {
            // initialize a cipher for encryption
            encryptor = Cipher.getInstance("AES");
            // If creating either cipher fails, the exception is only logged and that field stays
            // null. encrypt and decrypt then hit the null in their own catch and return the input.
            encryptor.init(Cipher.ENCRYPT_MODE, key, encryptor.getParameters());
            // create a cipher for decryption
            decryptor = Cipher.getInstance("AES");
            decryptor.init(Cipher.DECRYPT_MODE, key);
        } catch (RuntimeException e) {
            DebugLog.warn(TAG, "Can not create the encryption objects");
        } catch (Exception e) {
            DebugLog.warn(TAG, "Can not create the encryption objects");
        }
    }

    /**
     * Encrypts the input string and returns a hexadecimal string.
     */
    public final String encrypt(final String what) {
        try {
            byte[] source = encryptor.doFinal(what.getBytes("UTF-8"));
            // Each cipher byte becomes two hex characters, so the output is twice the byte length.
            char[] target = new char[source.length << 1];

            int end = 0 + source.length;
            for (int i = 0, j = 0; i < end; i++) {
                // The mask turns the signed byte into 0..255 before the nibbles are split. For
                // example, -1 becomes 0xFF, written as "ff".
                int value = source[i] & 0xFF;
                target[j++] = hexDigits[(value >> 4) & 0xF];
                target[j++] = hexDigits[value & 0xF];
            }

            return new String(target);
        } catch (Exception e) {
            DebugLog.warn(TAG, "Can not encrypt the data");
            // On any failure the input is returned unchanged, so callers cannot tell plaintext
            // from ciphertext by the result alone.
            return what;
        }
    }

    /**
     * Decrypts the input hexadecimal string and returns the result.
     */
    public final String decrypt(final String what) {
        try {
            byte[] decoded = hexToBytes(what);
            byte[] result = decryptor.doFinal(decoded);
            return new String(result, "UTF-8");
        } catch (Exception e) {
            DebugLog.warn(TAG, "Can not decrypt the data");
            // On failure the input comes back as-is, the same fallback that encrypt uses.
            return what;
        }
    }

    /**
     * Converts the input hexadecimal string into a byte array.
     */
    private byte[] hexToBytes(final String data) {

        int len = data.length();
        // An odd final character is dropped. For example, "abc" yields one byte, 0xab.
        byte[] result = new byte[len >> 1];

        // Note: assumes a well-formed hex string.

        int end = result.length;

        for (int i = 0, j = 0; i < end; i++) {
            byte high = (byte) hexValue(data.charAt(j++));
            byte low = (byte) hexValue(data.charAt(j++));

            // A non-hex character gives -1 from hexValue, which ORs in as all ones and silently
            // corrupts the byte.
            result[i] = (byte) ((high << 4) | low);
        }

        return result;
    }

    /**
     * Converts the input character into a hexadecimal value. Returns -1 if the input value is not a
     * valid HexDigit.
     */
    private static int hexValue(final int character) {

        // Upper and lower case are both accepted. Anything else returns -1.
        if (character >= '0' && character <= '9') {
            return character - '0';
        }

        if (character >= 'a' && character <= 'f') {
            return character - 'a' + 10;
        }

        if (character >= 'A' && character <= 'F') {
            return character - 'A' + 10;
        }

        return -1;
    }
}

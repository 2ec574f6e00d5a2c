/*
 * Derives an AES key from the device's ANDROID_ID and builds one encrypting and one decrypting
 * Cipher in the constructor, which encrypt and decrypt then reuse on every call. encrypt turns
 * UTF-8 text into lowercase hex ciphertext, and decrypt parses hex back to bytes and decodes them
 * as UTF-8. The two only reverse each other with the key of the same device. Both return their
 * input unchanged on any failure, so the result alone does not show whether it was transformed.
 */
package com.yahoo.mobile.client.android.snoopy.partner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class contains utility functions for encrypting/decrypting strings
 * using AES encryption and a key generated from device ID.
 */
public class CryptoUtil {

    private final static String logTag = CryptoUtil.class.getSimpleName();
    private static final char[] hexChars = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};

    private Cipher encryptCipher;
    private Cipher decryptCipher;


    @SuppressLint("GetInstance")
    public CryptoUtil(Context context) {

        String deviceId = Settings.Secure.getString(context.getContentResolver(), 
                Settings.Secure.ANDROID_ID);
        // The ID is doubled and read as hex, so an ID of n hex characters gives an n-byte key: a
        // 16-character ID becomes 32 characters and a 16-byte key; init below throws
        // InvalidKeyException when the resulting length is not one AES accepts.
        String secretKeyStr = deviceId + deviceId;
        byte[] smallKey = hexToBytes(secretKeyStr);
        Key secretKey = new SecretKeySpec(smallKey, "AES");

        // On failure the ciphers stay unusable and encrypt/decrypt return their input unchanged.
        try {
            encryptCipher = Cipher.getInstance("AES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, encryptCipher.getParameters());
            decryptCipher = Cipher.getInstance("AES");
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);
        } catch (NoSuchAlgorithmException e) {
        } catch (NoSuchPaddingException e) {
        } catch (InvalidKeyException e) {
        } catch (InvalidAlgorithmParameterException e) {
        } catch (RuntimeException e) {
        }
    }

    /**
     * Encrypt the provided string using the private fields that were initialized in the constructor.
     * @return An encrypted version of the provided string.
     */
    public final String encrypt(String plainText) {

        try {
            // If the constructor failed, encryptCipher may be null or uninitialized, and the
            // resulting exception lands in the catch-all below.
            byte[] bytes = encryptCipher.doFinal(plainText.getBytes("UTF-8"));
            return toHexString(bytes);
        } catch (Exception e) {
            // Encryption failed, so the input is returned unchanged.
            return plainText;
        }
    }

    /**
     * Decrypt the provided string using the private fields that were initialized in the constructor.
     * @return A decrypted version of the provided string.
     */
    public final String decrypt(String encryptedText) {
        try {
            // Accepts hex in either letter case; a wrong key, bad padding or an uninitialized
            // cipher all fall through to returning the input.
            byte[] deBytes = decryptCipher.doFinal(hexToBytes(encryptedText));
            return new String(deBytes, "UTF-8");
        } catch (Exception e) {
            // Ignore.  For some reason we couldn't decrypt the ciphertext.
        }

        return encryptedText;
    }

    private byte[] hexToBytes(String hexStr) {
        // Two hex characters form one byte, high nibble first, so "a1" gives 0xA1; with an odd
        // length the halving by shift drops the last character.
        byte[] rVal = new byte[hexStr.length() >> 1];
        for (int i = 0, j = 0; i < rVal.length; i++) {
            int high = hexCharToValue(hexStr.charAt(j++)) << 4;
            rVal[i] = (byte) (high | hexCharToValue(hexStr.charAt(j++)));
        }
        return rVal;
    }

    /**
     * Accepts digits and both letter cases and returns -1 for any other character.
     */
    private static int hexCharToValue(int c) {
        if (c >= 0x30 && c <= 0x39)
            return c - 0x30;
        if (c >= 0x61 && c <= 0x66)
            return 0xa + c - 0x61;
        if (c >= 0x41 && c <= 0x46)
            return 0xa + c - 0x41;
        return -1;
    }

    /** Return a hex string representation of the provided byte array */
    private static String toHexString(byte[] buffer) {
        char[] hexChars = new char[buffer.length << 1];
        for (int i = 0, p = 0; i < buffer.length; i++) {
            // Masking with 0xFF treats the byte as unsigned, so 0xA1, stored as -95, becomes 161
            // and prints as "a1".
            int val = buffer[i] & 0xFF;
            hexChars[p++] = CryptoUtil.hexChars[(val >> 4) & 0x0F];
            hexChars[p++] = CryptoUtil.hexChars[val & 0x0F];
        }
        return new String(hexChars);
    }
}

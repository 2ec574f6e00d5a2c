package com.yahoo.mobile.client.share.account.controller;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import com.yahoo.mobile.client.share.account.util.AccountUtils;

/**
 * Utility class for generating a device id.
 */
public final class DeviceIdProvider {

    private final Context context;

    /**
     * The version of the hash calculation used for the id.
     */
    private final int version;

    /**
     * Constructs a DeviceIdProvider.
     *
     * @param context an Android context instance
     */
    public DeviceIdProvider(@NonNull Context context) {
        this(context, 2);
    }

    /**
     * Constructs a DeviceIdProvider. The version is always set to 2.
     *
     * @param context an Android context instance
     */
    private DeviceIdProvider(@NonNull Context context, int version) {
        this.context = context;
        this.version = 2;
    }

    /**
     * Generates the device id.
     *
     * <pre>
     * Layout of the 21 bytes before encoding:
     * | Version header | ANDROID_ID hash | Build.FINGERPRINT hash | Current time | Checksum  |
     * | (1 byte)       | (8 bytes)       | (3 bytes)              | (4 bytes)    | (5 bytes) |
     *
     * The version header is the major version masked to 6 bits, with the highest bit set.
     * The checksum is the hash of the encoded first 16 bytes.
     * </pre>
     *
     * @return the encoded device id
     */
    public final String generateDeviceId() {
        // The buffer holds 21 bytes: 1 + 8 + 3 + 4 + 5.
        ByteBuffer data = ByteBuffer.allocate(21).order(ByteOrder.BIG_ENDIAN);

        String deviceVersion = "11.0.1";

        // Write version
        data.put((byte) (parseMajorVersion(deviceVersion) | 0x80));

        // Write ANDROID_ID
        byte[] androidIdHash = hashToBytes(wrapWithSalt(Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID)), 8);
        data.put(androidIdHash);
        // Write cryptographic hash of Build.FINGERPRINT
        byte[] buildHash = hashToBytes(wrapWithSalt(Build.FINGERPRINT), 3);
        data.put(buildHash);

        //4 Byte time,
        //from the low bytes of the long
        long unixTime = System.currentTimeMillis();
        // This writes the milliseconds as big-endian; only the low 4 bytes are kept, so the value
        // wraps about every 49.7 days.
        byte[] bytes = new byte[8]; // long is 8 bytes
        for (int i = bytes.length - 1; i >= 0; i--) {
            bytes[i] = (byte) (unixTime & 0xFF);
            unixTime >>= 8;
        }
        byte[] timeBytes = Arrays.copyOfRange(bytes, bytes.length - 4, bytes.length);
        data.put(timeBytes);
        //checksum
        byte[] checksum = Arrays.copyOf(data.array(), data.position());
        data.put(hashToBytes(AccountUtils.base64UrlEncode(checksum), 5));

        return AccountUtils.base64UrlEncode(data.array());
    }

    /**
     * Wraps a value with "salt", which is a constant prefix and suffix.
     *
     * @param val value to be wrapped.
     * @return the wrapped value.
     */
    private static String wrapWithSalt(String val) {
        return "YAHOO" + val + "OOHAY";
    }

    /**
     * Computes the hash of a value, using the FNV-1a 64-bit hash unless the version is 1.
     *
     * @param in value to be hashed
     * @param desiredByteLength bytes to return, if this value is longer than the output of the hashed function it is padded
     * @return an array of the computed hash
     */
    @NonNull
    private byte[] hashToBytes(@NonNull String in, int desiredByteLength) {
        String hashHex;
        if (this.version == 1) {
            hashHex = AccountUtils.sha256Hex(in);
        } else {
            // FNV-1a 64-bit hash
            long hash = 0xcbf29ce484222325L;
            for (int i = 0; i < in.length(); i++) {
                // This hashes UTF-16 chars rather than bytes, so non-ASCII input gives values that
                // differ from byte-wise FNV-1a.
                hash = (hash ^ (long) in.charAt(i)) * 0x100000001b3L;
            }
            hashHex = String.format("%016x", hash);
        }
        // Converts the hex output of the hash function to bytes.
        return Arrays.copyOf(AccountUtils.hexToBytes(hashHex), desiredByteLength);

    }

    /**
     * Parses out the major version of the app for the first byte.
     *
     * @param version The fully-qualified version string
     * @return the major version as a single byte
     */
    private static byte parseMajorVersion(@NonNull String version) {
        // Returns 0 for a non-numeric major version, and also for one above 127, since
        // Byte.valueOf throws on out-of-range input.
        String[] versionBits = version.split("\\.");
        if (versionBits.length > 0) {
            try {
                byte majorVersion = Byte.valueOf(versionBits[0]);
                return (byte) (majorVersion & 0x3F);
            } catch (NumberFormatException e) {
                return 0;
            }
        } else {
            return 0;
        }

    }
}

/*
 * Holds an install identifier's bytes together with its initialization vector, an encrypted flag
 * and an algorithm type, and writes or reads them in a fixed binary layout through the nested
 * serializer. Serialization writes the flag as one boolean, then each byte array as a 4-byte
 * big-endian length followed by its bytes, then the algorithm type as an int. Deserialization
 * reads the same fields in the same order, so the two methods must change together.
 */
package com.flurry.android.impl.common.content.installId;

import com.flurry.android.impl.core.serializer.Serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class InstallId {

    byte[] ivSpec;
    byte[] uuid;
    boolean isEncrypted;
    int algoType;

    public InstallId(byte[] uuid, byte[] ivSpec, boolean isEncrypted, int algoType) {
        this.ivSpec = ivSpec;
        this.uuid = uuid;
        this.isEncrypted = isEncrypted;
        this.algoType = algoType;
    }

    /**
     * Left empty for the deserializer, which sets every field directly.
     */
    InstallId() {}

    boolean isEncrypted() {
        return isEncrypted;
    }

    byte[] getIvSpec() {
        return ivSpec;
    }

    byte[] getUuid() {
        return uuid;
    }

    int getAlgoType() {
        return algoType;
    }


    static class AndroidInstallIdSerializer implements Serializer<InstallId> {

        @Override
        public void serialize(OutputStream outputStream, InstallId installId) throws IOException {
            if (outputStream == null || installId == null) {
                return;
            }
            // close() is a no-op so the caller's stream stays open
            DataOutputStream dataOutputSteam = new DataOutputStream(outputStream) {
                @Override
                public void close() {
                }
            };
            dataOutputSteam.writeBoolean(installId.isEncrypted);
            // A null array is written as length 0 with no bytes following; for example, a 16-byte
            // IV takes 4 + 16 bytes, while a null one takes only 4.
            if (installId.ivSpec == null) {
                dataOutputSteam.writeInt(0);
            } else {
                dataOutputSteam.writeInt(installId.ivSpec.length);
                dataOutputSteam.write(installId.ivSpec);
            }

            if (installId.uuid == null) {
                dataOutputSteam.writeInt(0);
            } else {
                dataOutputSteam.writeInt(installId.uuid.length);
                dataOutputSteam.write(installId.uuid);
            }

            dataOutputSteam.writeInt(installId.algoType);

            // Flushing passes the written bytes on to the caller's stream, which the wrapper
            // leaves open.
            dataOutputSteam.flush();
        }

        @Override
        public InstallId deserialize(InputStream inputStream) throws IOException {
            if (inputStream == null) {
                return null;
            }

            // close() is a no-op so the caller's stream stays open
            DataInputStream dataInputStream = new DataInputStream(inputStream) {
                @Override
                public void close() {
                }
            };

            InstallId installId = new InstallId();
            installId.isEncrypted = dataInputStream.readBoolean();
            int ivSpecLen = dataInputStream.readInt();
            // A length of 0, or a negative one, reads no bytes and leaves the field null, so an
            // empty array that was serialized comes back as null.
            if (ivSpecLen > 0) {
                installId.ivSpec = new byte[ivSpecLen];
                dataInputStream.read(installId.ivSpec, 0, ivSpecLen);
            } else {
                installId.ivSpec = null;
            }

            int uuidLen = dataInputStream.readInt();
            if (uuidLen > 0) {
                installId.uuid = new byte[uuidLen];
                dataInputStream.read(installId.uuid, 0, uuidLen);
            } else {
                installId.uuid = null;
            }
            installId.algoType = dataInputStream.readInt();
            return installId;
        }
    }
}

/*
 * Holds a saved config response (its time, a limit-ad-tracking flag and the raw response bytes)
 * and turns it into a binary stream and back. The nested serializer writes a long, a boolean, an
 * int length and the bytes, and deserialize reads them in that same order, so the two methods must
 * change together.
 */
package com.flurry.android.impl.analytics.proton;

import com.flurry.android.impl.core.serializer.Serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ProtonConfigResponseInfo {
    long mLastConfigResponseTimeMs;
    boolean mLimitAdTracking;
    byte[] mConfigResponseBytes;
    
    
    public long getLastConfigResponseTimeMs() {
        return mLastConfigResponseTimeMs;
    }
    
    public void setLastConfigResponseTimeMs(long lastConfigResponseTimeMs) {
        mLastConfigResponseTimeMs = lastConfigResponseTimeMs;
    }
    
    public boolean getLimitAdTracking() {
        return mLimitAdTracking;
    }
    
    public void setLimitAdTracking(boolean limitAdTracking) {
        mLimitAdTracking = limitAdTracking;
    }
    
    public byte[] getConfigResponseBytes() {
        return mConfigResponseBytes;
    }
    
    public void setConfigResponseBytes(byte[] configResponseBytes) {
        mConfigResponseBytes = configResponseBytes;
    }
    
    public static class ProtonConfigResponseInfoSerializer implements Serializer<ProtonConfigResponseInfo> {

        @Override
        public void serialize(OutputStream out, ProtonConfigResponseInfo response) throws IOException {
            // A null stream or response writes nothing and raises no error.
            if (out == null || response == null) {
                return;
            }
            
            // closing this wrapper must not close the underlying stream
            DataOutputStream dos = new DataOutputStream(out) {
                @Override
                public void close() {
                }
            };
            
            dos.writeLong(response.mLastConfigResponseTimeMs);
            dos.writeBoolean(response.mLimitAdTracking);
            // mConfigResponseBytes must be set before serializing. The length prefix lets
            // deserialize size its array; for example, 3 bytes are written as the int 3 followed
            // by those bytes.
            dos.writeInt(response.mConfigResponseBytes.length);
            dos.write(response.mConfigResponseBytes);
            
            dos.flush();
        }

        @Override
        public ProtonConfigResponseInfo deserialize(InputStream in) throws IOException {
            // Callers get null rather than an exception for a null stream.
            if (in == null) {
                return null;
            }
            
            // closing this wrapper must not close the underlying stream
            DataInputStream dis = new DataInputStream(in) {
                @Override
                public void close() {
                }
            };
            
            ProtonConfigResponseInfo info = new ProtonConfigResponseInfo();
            info.mLastConfigResponseTimeMs = dis.readLong();
            info.mLimitAdTracking = dis.readBoolean();
            
            int size = dis.readInt();
            
            // A negative size read here makes this allocation throw.
            info.mConfigResponseBytes = new byte[size];
            // Blocks until exactly size bytes are read and throws EOFException if the stream ends
            // first; a size of zero gives an empty array.
            dis.readFully(info.mConfigResponseBytes);
            
            return info;
        }

    }

}

/*
 * Writes and reads an AdUnityAdLog in a fixed binary layout: an int index, a long session id, a
 * UTF guid, a short event count, then each event through the injected AdLogEvent serializer. Both
 * directions wrap the caller's stream in a Data stream subclass whose close does nothing, so the
 * caller keeps the stream. A null stream or null event serializer makes serialize write nothing
 * and deserialize return null.
 */
package com.flurry.android.impl.ads.controller;

import com.flurry.android.impl.core.serializer.Serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class AdUnityAdLog$AdUnityAdLogSerializer implements Serializer<AdUnityAdLog> {
    private final AdLogEvent$AdLogEventSerializer fAdLogEventSerializer;

    public AdUnityAdLog$AdUnityAdLogSerializer(AdLogEvent$AdLogEventSerializer adLogEventSerializer) {
        this.fAdLogEventSerializer = adLogEventSerializer;
    }

    @Override
    public void serialize(OutputStream outputStream, AdUnityAdLog value) throws IOException {
        // A null log is also skipped, leaving the stream untouched.
        if (outputStream != null && value != null && this.fAdLogEventSerializer != null) {
            DataOutputStream output = new AdUnityAdLog$AdUnityAdLogSerializer$1(this, outputStream);
            output.writeInt(value.fIndex);
            output.writeLong(value.fSessionID);
            // A null guid is written as the empty string, and deserialize maps the empty string
            // back to null, so both null and "" read back as null.
            output.writeUTF((value.fAdLogGUID == null) ? "" : value.fAdLogGUID);
            // The count takes two bytes and is read back with readShort at the matching position
            // in deserialize.
            output.writeShort(value.fAdEvents.size());
            for (AdLogEvent event : value.fAdEvents) {
                this.fAdLogEventSerializer.serialize(output, event);
            }
            // Flushes any buffered bytes through to the caller's stream, because the wrapper is
            // never closed.
            output.flush();
        }
    }

    @Override
    public AdUnityAdLog deserialize(InputStream inputStream) throws IOException {
        AdUnityAdLog result = null;
        if (inputStream != null && this.fAdLogEventSerializer != null) {
            DataInputStream input = new AdUnityAdLog$AdUnityAdLogSerializer$2(this, inputStream);
            String logGUID = null;
            // Built with the package-private constructor, so the fields come only from the stream
            // and not from the current session.
            result = new AdUnityAdLog();
            result.fIndex = input.readInt();
            result.fSessionID = input.readLong();
            logGUID = input.readUTF();
            result.fAdLogGUID = logGUID.equals("") ? null : logGUID;
            result.fAdEvents = new ArrayList();
            int numEvents = input.readShort();
            // The short counter matches the short count; a negative count read from the stream
            // runs zero iterations.
            for (short i = (short) 0; i < numEvents; i = (short) (i + 1)) {
                result.fAdEvents.add(this.fAdLogEventSerializer.deserialize(input));
            }
        }
        return result;
    }
}

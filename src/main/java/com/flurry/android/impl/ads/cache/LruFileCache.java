/*
 * Stores typed objects in a size-bounded file cache, using a supplied serializer to turn them into
 * byte streams and back. get asks the parent cache for an entry reader and deserializes from it.
 * put asks for a writer and serializes into it, while a null value removes the key instead. I/O
 * failures are logged, not thrown, and get then returns null.
 */
package com.flurry.android.impl.ads.cache;

import com.flurry.android.impl.core.log.Flog;
import com.flurry.android.impl.core.serializer.Serializer;
import com.flurry.android.impl.core.util.GeneralUtil;

import java.io.IOException;

public class LruFileCache<ObjectType> extends LruFileStreamCache {

    private static final String kLogTag = LruFileStreamCache.class.getSimpleName();

    private final Serializer<ObjectType> fSerializer;

    public LruFileCache(Serializer<ObjectType> serializer, String name, long byteCapacity, boolean attemptsToUseExternalStorage) {

        super(name, byteCapacity, attemptsToUseExternalStorage);
        // The check runs after the parent constructor, so a null serializer still fails
        // construction with an exception.
        if (serializer == null) {
            throw new IllegalArgumentException("Serializer cannot be null");
        }
        fSerializer = serializer;
    }

    public ObjectType get(String key) {

        LruFileStreamCache.CacheEntryReader cacheEntryReader = null;
        ObjectType result = null;
        try {

            cacheEntryReader = getReader(key);
            // When getReader gives null, get returns null without touching the serializer.
            if (cacheEntryReader != null) {
                result = fSerializer.deserialize(cacheEntryReader.getInputStream());
            }

        } catch (IOException ioex) {
            Flog.p(3, kLogTag, "Exception during get for cache: " + getName(), ioex);
        } finally {
            // Runs on every path, including when the reader is still null or deserialize threw.
            GeneralUtil.safeClose(cacheEntryReader);
        }

        return result;
    }

    public void put(String key, ObjectType objectType) {

        if (objectType != null) {
            LruFileStreamCache.CacheEntryWriter cacheEntryWriter = getWriter(key);
            if (cacheEntryWriter != null) {
                try {
                    fSerializer.serialize(cacheEntryWriter.getOutputStream(), objectType);
                } catch (IOException ioex) {
                    Flog.p(3, kLogTag, "Exception during put for cache: " + getName(), ioex);
                } finally {
                    // Closes the writer even when serialize throws partway through.
                    GeneralUtil.safeClose(cacheEntryWriter);
                }
            }
        } else {
            // if given a null objectType, just remove the entry
            remove(key);
        }
    }
}

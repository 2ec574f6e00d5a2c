/*
 * Maps a stored data version number to the Serializer that reads and writes data of that version,
 * so VersionedDataSerializer can choose a format per version.
 */
package com.flurry.android.impl.core.serializer;

/**
 * Gives the serializer of each data version, for VersionedDataSerializer; null for an unknown
 * version.
 */
public interface VersionedSerializerFactory<T> {

    Serializer<T> createSerializerForVersion(int version);
}

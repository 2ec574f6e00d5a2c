/*
 * Pairs a pending row id with an album operation whose reference can be replaced later. The getter
 * and setter both synchronize on the entry.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public final class PendingAlbumEntry extends PendingEntry {
  public PendingAlbumEntry(long id, AlbumOperation album) {
    super(id);
    m_album = album;
  }

  public synchronized AlbumOperation getAlbum() {
    return m_album;
  }

  public synchronized void setAlbum(AlbumOperation album) {
    m_album = album;
  }

  private AlbumOperation m_album; // Guarded by:this
}

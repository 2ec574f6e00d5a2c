/*
 * A plain mutable holder: package-private fields, no constructor logic and no checks, so the code
 * that fills a frame sets every value itself.
 */
package com.yahoo.mobile.client.share.animatedview;

/**
 * One image of a GIF: its place and size in the logical screen, its colour table (null means the
 * global one), transparency, how it is disposed of before the next image, and where its LZW data
 * starts in the GIF data.
 */
final class GifFrame {
    int x;
    int y;
    int width;
    int height;
    boolean interlaced;
    boolean transparent;
    int transparentIndex;
    int disposal;
    int dataStart;
    int[] localColorTable;
}

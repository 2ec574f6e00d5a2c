/*
 * Turns the compressed image data of GIF frames into a reused ARGB bitmap, one frame per
 * getFrameBitmap call. That method picks the frame's local or the global color table and applies
 * the previous frame's disposal to a full-canvas pixel array. It then has decodeFrame
 * LZW-decompress the frame into color indices and maps those indices to colors inside the frame's
 * rectangle, following interlaced row order when needed. readByte and readBlock pull bytes and
 * length-prefixed sub-blocks from rawData, recording failures in status instead of throwing.
 */
package com.yahoo.mobile.client.share.animatedview;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class GifDecoder {
    private static final String TAG = "b";
    protected int frameWidth;
    protected int frameHeight;
    /**
     * Set to 1 on any read or format error; nothing here resets it.
     */
    private int status;
    private int[] globalColorTable;
    private int[] activeColorTable;
    private int savedPixel;
    /**
     * Colour written into areas cleared by disposal 2 when the new frame is not transparent;
     * transparent frames get 0 there instead.
     */
    private int fillPixel;
    private ByteBuffer rawData;
    private short[] prefixCodes;
    private byte[] suffixChars;
    private byte[] pixelStack;
    /**
     * One color-table index per pixel of the current frame's rectangle, written by decodeFrame and
     * read by getFrameBitmap.
     */
    private byte[] indexPixels;
    /**
     * Full-canvas image that each frame is drawn over; tempPixels is scratch space for copying the
     * previous image.
     */
    private int[] mainPixels;
    private int[] tempPixels;
    private ArrayList<GifFrame> frames;
    /**
     * Image as it stood before the latest frame, reloaded when the previous frame's disposal is 3.
     */
    private Bitmap restoreBitmap;
    private Bitmap currentBitmap;
    private int currentFrame;
    private int frameCount;
    private int disposalMethod;
    private int colorMask;
    /**
     * Holds one data sub-block; 256 bytes fit the largest length a single length byte can give.
     */
    private byte[] block;
    private int blockSize;

    public GifDecoder() {
        super();
        this.disposalMethod = DisposalMethod.NORMAL;
        this.colorMask = 16777215;
        this.block = new byte[256];
        this.blockSize = 0;
    }

    public final int getCurrentFrame() {
        return this.currentFrame;
    }

    /**
     * Returns currentBitmap itself, which the next call overwrites. Returns null when there are no
     * frames, no bitmap or no color table; only the last case sets status to 1.
     */
    public final Bitmap getFrameBitmap() {
        int frameCount = this.frameCount;
        GifFrame previousFrame = null;
        if (frameCount > 0 && this.currentFrame >= 0 && currentBitmap != null) {
            GifFrame frame = frames.get(this.currentFrame);
            if (frame.localColorTable == null) {
                activeColorTable = globalColorTable;
            } else {
                activeColorTable = frame.localColorTable;
                if (this.savedPixel == frame.transparentIndex) {
                    fillPixel = 0;
                }
            }
            if (activeColorTable == null) {
                status = 1;
                return null;
            }
            // The transparent entry is set to 0 for this frame, so its pixels are skipped below
            // and the earlier image shows through; the entry is restored before returning.
            boolean hasTransparentEntry = frame.transparent && frame.transparentIndex >= 0
                    && frame.transparentIndex < activeColorTable.length;
            int savedColor;
            if (hasTransparentEntry) {
                savedColor = activeColorTable[frame.transparentIndex];
                activeColorTable[frame.transparentIndex] = 0;
            } else {
                savedColor = 0;
            }
            int frameIndex = this.currentFrame;
            GifFrame currentFrame2 = frames.get(frameIndex);
            int previousIndex = frameIndex - 1;
            if (previousIndex >= 0) {
                previousFrame = frames.get(previousIndex);
            }
            int[] localMainPixels = this.mainPixels;
            // apply the disposal of the previous frame
            if (previousFrame != null && previousFrame.disposal > 0) {
                // Disposal 1 reloads the displayed image, 2 clears the previous frame's rectangle,
                // and 3 reloads the image from before the previous frame.
                if (previousFrame.disposal == 1 && currentBitmap != null) {
                    currentBitmap.getPixels(localMainPixels, 0, frameWidth, 0, 0, frameWidth, frameHeight);
                }
                if (previousFrame.disposal == 2) {
                    int fill = !currentFrame2.transparent ? fillPixel : 0;
                    for (int line = 0; line < previousFrame.height; line++) {
                        int disposeY = previousFrame.y + line;
                        if (disposeY < 0) {
                            continue;
                        }
                        if (disposeY >= frameHeight) {
                            break;
                        }
                        // Each cleared row is clipped to the canvas: with width 100 and a previous
                        // frame at x 90 with width 20, row 3 runs from 390 to 410, cut to 400.
                        int start = disposeY * frameWidth + Math.max(previousFrame.x, 0);
                        int end = previousFrame.width + disposeY * frameWidth + previousFrame.x;
                        int rowEnd = (disposeY + 1) * frameWidth;
                        if (end > rowEnd) {
                            end = rowEnd;
                        }
                        for (; start < end; start++) {
                            localMainPixels[start] = fill;
                        }
                    }
                }
                if (previousFrame.disposal == 3 && restoreBitmap != null) {
                    restoreBitmap.getPixels(localMainPixels, 0, frameWidth, 0, 0, frameWidth, frameHeight);
                }
            }
            decodeFrame(currentFrame2, this.indexPixels);
            // copy the decoded color indices into the pixels, honouring interlacing
            int line = 0;
            int row = 0;
            // Interlaced rows arrive in four passes: every 8th from row 0, every 8th from row 4,
            // every 4th from row 2, and every 2nd from row 1. For example, a frame of height 10 is
            // stored as rows 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
            int pass = 1;
            int increment = 8;
            while (line < currentFrame2.height) {
                int nextRow;
                if (currentFrame2.interlaced) {
                    if (row >= currentFrame2.height) {
                        switch (++pass) {
                            case 2:
                                row = 4;
                                break;
                            case 3:
                                row = 2;
                                increment = 4;
                                break;
                            case 4:
                                row = 1;
                                increment = 2;
                                break;
                            default:
                                break;
                        }
                    }
                    nextRow = row + increment;
                } else {
                    nextRow = row;
                    row = line;
                }
                int y = row + currentFrame2.y;
                // Rows below the canvas are skipped and each row is clipped at the canvas width.
                // sx always starts at line times the frame width, so clipping never shifts later
                // rows.
                if (y < frameHeight) {
                    int rowStart = y * frameWidth;
                    int dx = currentFrame2.x + rowStart;
                    int dlim = currentFrame2.width + dx;
                    if (frameWidth + rowStart < dlim) {
                        dlim = frameWidth + rowStart;
                    }
                    int sx = currentFrame2.width * line;
                    while (dx < dlim) {
                        byte[] localIndexPixels = this.indexPixels;
                        int nextSx = sx + 1;
                        int colorIndex = localIndexPixels[sx] & 0xff;
                        int pixel = colorIndex < activeColorTable.length ? activeColorTable[colorIndex] : 0;
                        // Zero comes from the transparent entry, an index past the table, or a
                        // colour that is itself 0, and leaves the existing pixel in place.
                        if (pixel != 0) {
                            // The weights 218, 732 and 74 add up to 1024, so the shift by 10 keeps
                            // the level within 0 to 255 before it moves into the alpha byte.
                            if (disposalMethod == DisposalMethod.ALPHA_MASK) {
                                // luminance becomes the alpha of the mask color
                                pixel = colorMask & 0xffffff | (pixel >> 16 & 0xff) * 218 + (pixel >> 8 & 0xff) * 732
                                        + (pixel & 0xff) * 74 >> 10 << 24;
                            }
                            localMainPixels[dx] = pixel;
                        }
                        dx++;
                        sx = nextSx;
                    }
                }
                line++;
                row = nextRow;
            }
            // keep the previous image for restoring and show the new one
            currentBitmap.getPixels(tempPixels, 0, frameWidth, 0, 0, frameWidth, frameHeight);
            // restoreBitmap therefore always lags currentBitmap by one frame, which the disposal 3
            // branch relies on.
            restoreBitmap.setPixels(tempPixels, 0, frameWidth, 0, 0, frameWidth, frameHeight);
            currentBitmap.setPixels(localMainPixels, 0, frameWidth, 0, 0, frameWidth, frameHeight);
            // Puts back the entry zeroed above, since the same table serves later frames.
            if (hasTransparentEntry) {
                activeColorTable[frame.transparentIndex] = savedColor;
            }
            return currentBitmap;
        }
        return null;
    }

    // LZW decoding of the frame's image data into color indices
    private void decodeFrame(GifFrame frame, byte[] inPixels) {
        // If the given array is too small, a larger one replaces indexPixels, which getFrameBitmap
        // reads after this call.
        byte[] outPixels = inPixels;
        System.currentTimeMillis();
        if (frame != null) {
            ((Buffer) rawData).position(frame.dataStart);
        }
        int pixelCount;
        if (frame == null) {
            pixelCount = frameWidth * frameHeight;
        } else {
            int width = frame.width;
            pixelCount = frame.height * width;
        }
        if (inPixels == null || inPixels.length < pixelCount) {
            outPixels = new byte[pixelCount];
            this.indexPixels = outPixels;
        }
        // The tables hold the 4096 codes that 12-bit codes allow; the stack has one extra slot for
        // the character pushed onto a full chain.
        if (prefixCodes == null) {
            prefixCodes = new short[4096];
        }
        if (suffixChars == null) {
            suffixChars = new byte[4096];
        }
        if (this.pixelStack == null) {
            this.pixelStack = new byte[4097];
        }
        // The first byte is the minimum code size; for example, 8 gives clear code 256, end code
        // 257, first free code 258 and 9-bit codes.
        int dataSize = readByte();
        if (dataSize >= 12) {
            // the code size may not exceed the 4096 entry code table
            this.status = 1;
            for (int i = 0; i < pixelCount; i++) {
                outPixels[i] = 0;
            }
            return;
        }
        int clearCode = 1 << dataSize;
        int endCode = clearCode + 1;
        int firstAvailable = clearCode + 2;
        int initialCodeSize = dataSize + 1;
        int initialCodeMask = (1 << initialCodeSize) - 1;
        for (int code = 0; code < clearCode; code++) {
            prefixCodes[code] = 0;
            suffixChars[code] = (byte) code;
        }
        int codeSize = initialCodeSize;
        int available = firstAvailable;
        int codeMask = initialCodeMask;
        int oldCode = -1;
        int decoded = 0;
        int top = 0;
        int bits = 0;
        int count = 0;
        int datum = 0;
        int blockIndex = 0;
        int first = 0;
        int outIndex = 0;
        while (decoded < pixelCount) {
            if (top == 0) {
                // Each byte enters datum above the bits already held, least significant first,
                // until a whole code is there.
                if (bits < codeSize) {
                    if (count == 0) {
                        count = readBlock();
                        // A zero-length or failed sub-block ends the data; pixels not reached are
                        // zeroed after the loop.
                        if (count <= 0) {
                            break;
                        }
                        blockIndex = 0;
                    }
                    datum += (block[blockIndex] & 0xff) << bits;
                    bits += 8;
                    blockIndex++;
                    count--;
                    continue;
                }
                int code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;
                // A code past the next free entry cannot be valid, so it stops decoding just like
                // the end code.
                if (code > available || code == endCode) {
                    break;
                }
                if (code == clearCode) {
                    codeSize = initialCodeSize;
                    available = firstAvailable;
                    codeMask = initialCodeMask;
                    oldCode = -1;
                    continue;
                }
                // The first code after a clear is a root and goes straight onto the stack.
                if (oldCode == -1) {
                    this.pixelStack[top] = suffixChars[code];
                    oldCode = code;
                    first = oldCode;
                    top++;
                    continue;
                }
                int stackTop;
                int inCode;
                // The code being defined right now expands to the previous string plus that
                // string's first character.
                if (code == available) {
                    byte[] stack = this.pixelStack;
                    stackTop = top + 1;
                    stack[top] = (byte) first;
                    inCode = oldCode;
                } else {
                    stackTop = top;
                    inCode = code;
                }
                // Walking the prefix chain pushes characters last to first, so popping the stack
                // emits them in order.
                while (inCode > clearCode) {
                    this.pixelStack[stackTop] = suffixChars[inCode];
                    inCode = prefixCodes[inCode];
                    stackTop++;
                }
                first = suffixChars[inCode] & 0xff;
                // Once all 4096 codes are used, decoding stops here instead of adding entries.
                if (available >= 4096) {
                    break;
                }
                byte[] stack = this.pixelStack;
                top = stackTop + 1;
                byte firstByte = stack[stackTop] = (byte) first;
                prefixCodes[available] = (short) oldCode;
                suffixChars[available] = firstByte;
                available++;
                // Widens the codes once the next free code needs another bit: at 9 bits, reaching
                // 512 gives codeSize 10 and codeMask 511 + 512 = 1023.
                if ((available & codeMask) == 0 && available < 4096) {
                    codeSize++;
                    codeMask += available;
                }
                oldCode = code;
            }
            top--;
            int nextOut = outIndex + 1;
            outPixels[outIndex] = this.pixelStack[top];
            decoded++;
            outIndex = nextOut;
        }
        // Pixels not decoded because the data ended early are set to index 0.
        for (; outIndex < pixelCount; outIndex++) {
            outPixels[outIndex] = 0;
        }
    }

    /**
     * Returns 0 and sets status to 1 when the buffer cannot be read, so decoding continues with
     * zeros instead of throwing.
     */
    private int readByte() {
        int i;
        try {
            i = rawData.get() & 0xFF;
        } catch (Exception localException) {
            this.status = 1;
            i = 0;
        }
        return i;
    }

    /**
     * Reads a length byte, then that many bytes into block, and returns the length; returns 0 for
     * a terminator or a failed read, and a failed read also sets status to 1.
     */
    private int readBlock() {
        this.blockSize = readByte();
        int blockSize = this.blockSize;
        int n = 0;
        if (blockSize > 0) {
            try {
                int k;
                for (; n < this.blockSize; n += k) {
                    k = this.blockSize - n;
                    rawData.get(block, n, k);
                }
            } catch (Exception localException) {
                this.status = 1;
            }
        }
        return n;
    }
}

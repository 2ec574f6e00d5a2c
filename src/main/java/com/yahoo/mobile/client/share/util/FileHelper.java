package com.yahoo.mobile.client.share.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Low level helper functions for reading and writing streams.
 *
 */
public final class FileHelper {

    /**
     * Read in an input stream and return as a byte array.
     *
     * @param inputStream
     *            the input stream.
     *
     * @param estimatedLength
     *            a suggested length if you already know the final length of the buffer
     *            or zero or a negative number if you don't have an idea of what
     *            the buffer size should be.
     *
     * @return the populated byte array.
     *
     * @throws IOException if reading the stream fails
     */
    public static final byte[] readStreamAsByteArray(final InputStream inputStream, int estimatedLength, final boolean closeStream) throws IOException {

        byte[] tmp = null;

        try {

            // With no estimate, the stream's available count is used, but below 128 bytes a
            // 4096-byte start buffer is used instead.
            if(estimatedLength <= 0) {
                estimatedLength = inputStream.available();
                if(estimatedLength < 128)
                    estimatedLength = 4096;
            }
            byte[] buf = new byte[estimatedLength];
            int read = 0, currRead;
            // Fills the buffer until it is full or the stream ends; a short end copies out only
            // the bytes read.
            do {
                currRead = inputStream.read(buf,read,buf.length-read);
                if(currRead == -1) {
                    tmp = new byte[read];
                    System.arraycopy(buf, 0, tmp, 0, read);
                    break;
                }
                read += currRead;
            } while(read < buf.length);

            //Make sure we did not read all the bytes with one goo of read...
            if(tmp == null) {
                // A full buffer does not prove the end was reached, so one more byte is probed
                // before returning the buffer as is.
                final int nextByte = inputStream.read();
                if(nextByte == -1) {
                    tmp = buf;
                }
                else {
                    // readSubByteArray returns an array already sized for everything, leaving the
                    // first read+1 slots for the bytes held here.
                    tmp = readSubByteArray(inputStream,read+1);
                    System.arraycopy(buf, 0, tmp, 0, read);
                    tmp[read] =(byte)nextByte;
                }
            }

        } finally {
            // The stream is closed even when reading throws, if the caller asked for it.
            if (closeStream) {
                try {
                    inputStream.close();
                } catch (final IOException io) {
                    //ignore
                }
            }
        }

        return tmp;
    }


    private static final byte[] readSubByteArray(final InputStream inputStream, final int alreadyRead) throws IOException {
        // Each level grows by 6144 bytes plus twice what is already read, so recursion depth stays
        // small for large streams.
        byte[] buf = new byte[0x1800+(alreadyRead<<1)], tmp = null;
        int read = 0, currRead;
        do {
            currRead = inputStream.read(buf,read,buf.length-read);
            if(currRead == -1) {
                tmp = new byte[read+alreadyRead];
                break;
            }
            read += currRead;
            if(read == buf.length) {
                // Buffer full: read the rest recursively, then copy this chunk into place
                tmp = readSubByteArray(inputStream,read+alreadyRead);
                break;
            }
        } while(true);
        // Copies this level's bytes after the alreadyRead bytes owned by the callers.
        System.arraycopy(buf, 0, tmp, alreadyRead, read);
        return tmp;
    }

    /**
     * Read in an UTF8 file from the given input stream as a string. Throws an
     * IOException if there was a read error.
     *
     * @param inputStream
     *            The input stream.
     *
     * @return The text in the stream as a string
     */
    public static final String readStreamAsUtf8String(final InputStream inputStream, final boolean closeStream) throws IOException {

        final UTF8Reader reader = new UTF8Reader(readStreamAsByteArray(inputStream, -1, closeStream));
        String retval = null;
        retval = reader.readBufferAsString();
        return retval;
    }

    /**
     * Write an input stream to a given output stream
     *
     * @param inputStream input stream to be read
     * @param toOutputStream output stream to write into
     *
     * @throws IOException
     */
    public static final void writeStreamTo(final InputStream inputStream, final OutputStream toOutputStream, final boolean closeStreams)
        throws IOException {
        try {
            int bufferSize = 4096;
            final int streamAvailable = inputStream.available();
            // Small available counts (128 or less) are ignored and the 4096 default kept.
            if (streamAvailable > 128 && streamAvailable < bufferSize) {
                bufferSize = streamAvailable;
            }

            byte[] buffer = new byte[bufferSize];
            // Stops on a read of 0 as well as on end of stream.
            for (int length; (length = inputStream.read(buffer)) > 0;) {
                toOutputStream.write(buffer, 0, length);
            }

            toOutputStream.flush();
        } finally {
            if (closeStreams) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException exc) {
                        //ignore
                    }
                }
                if (toOutputStream != null) {
                    try {
                        toOutputStream.close();
                    } catch (IOException exc) {
                        //ignore
                    }
                }
            }
        }
    }

    /**
     * UTF8 reader class
     *
     */
    private static final class UTF8Reader {

        /**
         * Internal buffer position counter
         */
        private int m_readPos;

        /**
         * Internal read buffer
         */
        private byte[] m_readBuffer;

        /**
         * Internal class to help reade UTF 8
         *
         * @param b
         *            The given buffer
         */
        public UTF8Reader(final byte[] b) {
            m_readBuffer = b;
        }

        /**
         * Read in a UTF8 16 bit character from the stream. Given
         * the first byte of the UTF8 character which may represent
         * the entire character or may indicate it is multi byte and
         * the character requires additional bytes
         *
         * @param b
         *            the first UTF8 byte of the character
         *
         * @return The UTF 16 bit character read from the stream
         *
         */
        public final int readUTF8Char(final int b) {

            int result;
            if (m_readPos < m_readBuffer.length) {
                int byte2, byte3;
                // Decodes only 2- and 3-byte sequences into one char; a bad continuation byte or
                // truncated input yields '?', and 4-byte lead bytes are treated as 3-byte ones.
                byte2 = m_readBuffer[m_readPos++] & 0xFF;

                if ((byte2 & 0xC0) != 0x80) {
                    result = '?';
                } else if ((b & 0xE0) == 0xC0) {
                    // Two-byte form: 5 bits from the lead, 6 from the continuation, e.g. C3 A9
                    // gives 0xE9.
                    result = ((b & 0x1F) << 6) + (byte2 & 0x3F);
                } else if (m_readPos < m_readBuffer.length) {
                    byte3 = m_readBuffer[m_readPos++] & 0xFF;

                    if ((byte3 & 0xC0) != 0x80) {
                        result = '?';
                    } else {
                        result = ((b & 0x0F) << 6) + (byte2 & 0x3F);
                        result = (result << 6) + (byte3 & 0x3F);
                    }
                } else {
                    result = '?';
                }
            } else {
                result = '?';
            }

            return result;
        }

        /**
         * Read the UTF8 buffer as a string
         *
         * @return the result of reading the buffer as a string
         */
        public String readBufferAsString() {
            final byte[] readBuffer = m_readBuffer;
            String result = null;
            final int bufferLength = readBuffer.length;
            if (bufferLength == 0) {
                return "";
            }
            int readChars = 0;
            // Each byte yields at most one char, so the byte count is enough space.
            final char[] textBuffer = new char[bufferLength];
            int c = readBuffer[m_readPos++] & 0xFF;
            if (c >= 0x80) {
                int cTemp = readUTF8Char(c);
                // skip a leading byte order mark
                if (cTemp != 0xFEFF) {
                    textBuffer[readChars++] = (char) cTemp;
                }
            } else {
                textBuffer[readChars++] = (char) c;
            }
            while (m_readPos < bufferLength) {
                c = readBuffer[m_readPos++] & 0xFF;
                if (c >= 0x80) {
                    c = readUTF8Char(c);
                }
                textBuffer[readChars++] = (char) c;
            }
            m_readBuffer = null; // allow gc
            result = new String(textBuffer, 0, readChars);

            return result;
        }
    }
}

/*
 * Reads and writes length-prefixed frames over raw streams. intToBytes and readLength are exact
 * inverses for any int.
 */
package com.android.volley.socket;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 帧的读写：4 字节大端长度，随后是数据
 */
public class StreamIo {

    public static byte[] intToBytes(int value) {
        // Example: 300 becomes the bytes 00 00 01 2C.
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static void writeLength(OutputStream out, int length) throws IOException {
        out.write(intToBytes(length));
    }

    public static int readLength(InputStream in) throws IOException {
        byte[] bytes = readBytes(in, 4);
        // Masking with 0xFF stops each byte from sign-extending. A prefix of 2^31 or more comes
        // back negative, and readBytes then throws NegativeArraySizeException.
        return (bytes[0] & 0xFF) << 24 | (bytes[1] & 0xFF) << 16 | (bytes[2] & 0xFF) << 8 | bytes[3] & 0xFF;
    }

    public static byte[] readBytes(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int read = 0;
        // read may return fewer bytes than asked, so it loops until the buffer is full. Reaching
        // the end of the stream part-way throws EOFException rather than returning a short array.
        while (read < length) {
            int n = in.read(data, read, length - read);
            if (n < 0) {
                throw new EOFException();
            }
            read += n;
        }
        return data;
    }
}

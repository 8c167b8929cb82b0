/*
 * Splits a binary response body into a state code, an optional JSON text and an optional file
 * payload, and stores them in the public fields. Layout: bytes 0-3 hold the big-endian state code,
 * bytes 4-7 the big-endian JSON length, then the JSON, then an eight-byte file-length field, then
 * the file. decode() reads the state code first and only goes further when it is 0. Each step
 * checks the buffer length before copying and throws ParseError on a short or inconsistent buffer.
 */
package com.selravan.kids.network;

import com.android.volley.ParseError;

public class EntityDecoder {
    public String json;
    public int stateCode;
    public byte[] file;

    /**
     * offset is the JSON length, so the file-length field sits at offset+8 to offset+15 and the
     * file starts at offset+16. Example: a 21-byte body with JSON length 2 and file length 3 gives
     * offset 2, passes 21 >= 18 and 3 <= 21-18, and copies bytes 18-20.
     */
    private void decodeFile(byte[] bytes, int offset) throws ParseError {
        if (bytes.length < 16 + offset) {
            throw new ParseError();
        }
        int fileLen = 0;
        fileLen |= (bytes[offset + 8] & 0xFF) << 56;
        fileLen |= (bytes[offset + 9] & 0xFF) << 48;
        fileLen |= (bytes[offset + 10] & 0xFF) << 40;
        fileLen |= (bytes[offset + 11] & 0xFF) << 32;
        fileLen |= (bytes[offset + 12] & 0xFF) << 24;
        fileLen |= (bytes[offset + 13] & 0xFF) << 16;
        fileLen |= (bytes[offset + 14] & 0xFF) << 8;
        fileLen |= bytes[offset + 15] & 0xFF;
        // A zero length leaves file null.
        if (fileLen != 0) {
            if (fileLen < 0 || fileLen > bytes.length - (16 + offset)) {
                throw new ParseError();
            }
            try {
                file = new byte[fileLen];
                System.arraycopy(bytes, 16 + offset, file, 0, fileLen);
            } catch (Exception e) {
                throw new ParseError(e);
            }
        }
    }

    private int decodeJson(byte[] bytes) throws ParseError {
        if (bytes.length < 8) {
            throw new ParseError();
        }
        int jsonLen = 0;
        jsonLen |= (bytes[4] & 0xFF) << 24;
        jsonLen |= (bytes[5] & 0xFF) << 16;
        jsonLen |= (bytes[6] & 0xFF) << 8;
        jsonLen |= bytes[7] & 0xFF;
        if (jsonLen != 0) {
            // Rejects a length that would run past the buffer, so arraycopy stays in range. A zero
            // length leaves json null and returns 0, which puts the file-length field right after
            // the header.
            if (jsonLen < 0 || jsonLen > bytes.length - 8) {
                throw new ParseError();
            }
            try {
                byte[] jsonContent = new byte[jsonLen];
                System.arraycopy(bytes, 8, jsonContent, 0, jsonLen);
                json = new String(jsonContent);
            } catch (Exception e) {
                throw new ParseError(e);
            }
        }
        return jsonLen;
    }

    private void decodeStateCode(byte[] bytes) throws ParseError {
        if (bytes.length < 4) {
            throw new ParseError();
        }
        int stateCode = 0;
        stateCode |= (bytes[0] & 0xFF) << 24;
        stateCode |= (bytes[1] & 0xFF) << 16;
        stateCode |= (bytes[2] & 0xFF) << 8;
        stateCode |= bytes[3] & 0xFF;
        this.stateCode = stateCode;
    }

    public EntityDecoder decode(byte[] bytes) throws ParseError {

        decodeStateCode(bytes);
        // On a nonzero state code, json and file stay null and only stateCode is meaningful.
        if (stateCode == 0) {
            int i = decodeJson(bytes);
            decodeFile(bytes, i);
        }
        return this;
    }
}

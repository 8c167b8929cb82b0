/*
 * Hands out one shared codec instance whatever socket is passed. Its encode and decode return the
 * given array unchanged, whichever port flag is set.
 */
package com.android.crypto;

import java.net.Socket;

/**
 * The payload codec of the socket frames. The frames carry the payload as it is, in both directions and on
 * every port: the weather, ad-push and plain upload paths frame the same server's payloads without any codec.
 */
public class SecureSocketKeys {

    private static final SecureSocketKeys CODEC = new SecureSocketKeys();

    public static SecureSocketKeys getEncoder(Socket socket) {
        return CODEC;
    }

    public static SecureSocketKeys getDecoder(Socket socket) {
        return CODEC;
    }

    /**
     * The same array object comes back, so a caller that changes the result also changes its
     * input.
     */
    public byte[] encode(byte[] data, boolean mainPort) {
        return data;
    }

    public byte[] decode(byte[] data, boolean mainPort) {
        return data;
    }
}

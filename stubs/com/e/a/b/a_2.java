package com.e.a.b;

/**
 * Stand-in for NoHttp's CacheEntity (not served): the cached body of a response.
 */
public class a_2 {
    final byte[] data;

    public a_2(byte[] data) {
        this.data = data;
    }

    /** getData */
    public byte[] b() {
        return data;
    }
}

package com.e.a.g;

import java.io.Closeable;

/**
 * Stand-in for NoHttp's IOUtils (not served): closeQuietly.
 */
public class f {
    public static void a(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }
}

package com.e.a;

/**
 * Stand-in for NoHttp's RequestMethod (com.yanzhenjie.nohttp, not served), under the obfuscated name
 * the ad SDK imports.
 */
public enum q {
    GET, HEAD, POST, PUT, PATCH, DELETE, OPTIONS, TRACE;

    public boolean allowBody() {
        return this == POST || this == PUT || this == PATCH || this == DELETE;
    }
}

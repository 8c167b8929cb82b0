package com.e.a.f;

/**
 * Stand-in for NoHttp's CacheMode (not served): DEFAULT keeps a successful body in the cache,
 * NONE_CACHE_REQUEST_NETWORK does not.
 */
public enum a_2 {
    /**
     * Only two of NoHttp's cache modes.
     */
    DEFAULT, NONE_CACHE_REQUEST_NETWORK
}

package com.e.a.f;

/**
 * Stand-in for NoHttp's Response (not served): succeeded (a 2xx answer) and its parsed body.
 */
public class l<T> {
    final boolean succeed;
    final T result;
    public final int code;
    public final Exception exception;

    public l(boolean succeed, T result, int code, Exception exception) {
        this.succeed = succeed;
        this.result = result;
        this.code = code;
        this.exception = exception;
    }

    /** isSucceed */
    public boolean b() {
        return succeed;
    }

    /** get */
    public T d() {
        return result;
    }
}

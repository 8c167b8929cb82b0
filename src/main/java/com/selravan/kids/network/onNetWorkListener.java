/*
 * Callback for a network request: success receives the reply text, and failed receives nothing.
 */
package com.selravan.kids.network;

public interface onNetWorkListener {
    void success(String response);

    void failed();
}

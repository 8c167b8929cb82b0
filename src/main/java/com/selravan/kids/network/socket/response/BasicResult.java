/*
 * Base of the reply classes here, which add their own payload fields beside code and desc.
 */
package com.selravan.kids.network.socket.response;

/**
 * The reply envelope: code 0 is success, any other code an error that desc describes.
 */
public class BasicResult {
    public int code;
    public String desc;
}

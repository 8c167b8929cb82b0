/*
 * Holds the command name that every socket request carries and chooses the reply type.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.BasicResult;

import java.lang.reflect.Type;

/**
 * Base of every socket command: Gson writes cmd beside the fields of the subclass. The reply is
 * parsed as the type that getResponsePojo names.
 */
public class BasicParams {
    private String cmd;

    public BasicParams(String cmd) {
        this.cmd = cmd;
    }

    /**
     * Commands without a reply class of their own keep this default.
     */
    public Type getResponsePojo() {
        return BasicResult.class;
    }
}

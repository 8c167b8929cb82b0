/*
 * Describes one HTTP command for the code that sends it.
 */
package com.selravan.kids.network.http.request;

import com.selravan.kids.network.http.response.BasicResult;

import java.io.File;
import java.lang.reflect.Type;

/**
 * Base of the HTTP commands: cmd and version go in the headers, the fields of the subclass in part
 * "j", and getFile, where it gives one, in part "f".
 */
public abstract class BasicParams {

    public abstract String getCmd();

    public abstract String getVersion();

    /**
     * Subclasses whose reply has more fields return their own BasicResult subtype here.
     */
    public Type getResponsePojo() {
        return BasicResult.class;
    }

    public File getFile() {
        return null;
    }
}

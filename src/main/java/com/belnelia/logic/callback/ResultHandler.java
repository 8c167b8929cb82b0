/*
 * Callback contract that turns a filename and arbitrary data into an untyped result.
 */
package com.belnelia.logic.callback;

public interface ResultHandler {


    Object handle(String filename, Object data) ;
}

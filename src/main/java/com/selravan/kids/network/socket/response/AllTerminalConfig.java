/*
 * Declares no fields of its own, so it carries only code and desc.
 */
package com.selravan.kids.network.socket.response;

public class AllTerminalConfig extends BasicResult {
}

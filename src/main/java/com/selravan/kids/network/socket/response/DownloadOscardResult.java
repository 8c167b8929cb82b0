/*
 * Declares no fields, so it holds only the BasicResult code and desc.
 */
package com.selravan.kids.network.socket.response;

public class DownloadOscardResult extends BasicResult {
}

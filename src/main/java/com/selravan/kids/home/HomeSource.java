/*
 * Marker interface with no methods; TerminalStateManager proxies it between two sources by the
 * pedometer flag.
 */
package com.selravan.kids.home;

public interface HomeSource {
}

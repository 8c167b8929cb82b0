/*
 * Marker interface with no methods; TerminalStateManager proxies it across four implementations.
 */
package com.selravan.kids.home;

public interface HomeItem {

}

/*
 * Empty HomeItem that TerminalStateManager's item proxy picks when GPS is on and neither IMEI
 * suffix flag is set.
 */
package com.selravan.kids.home;

public class BasicHomeItem implements HomeItem {
}

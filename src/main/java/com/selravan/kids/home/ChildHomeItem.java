/*
 * Empty HomeItem that is picked when GPS is on and an IMEI suffix flag is set.
 */
package com.selravan.kids.home;

public class ChildHomeItem implements HomeItem {
}

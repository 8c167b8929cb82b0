/*
 * Empty HomeItem that is picked when GPS is off and relatives is on.
 */
package com.selravan.kids.home;

public class DataHomeItem implements HomeItem {
}

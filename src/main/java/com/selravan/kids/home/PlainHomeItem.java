package com.selravan.kids.home;

/**
 * The item proxy picks this when GPS and relatives are both off.
 */
public class PlainHomeItem implements HomeItem {
}

/*
 * Marker implementation of MainViewStyle with no members or behaviour of its own.
 */
package com.selravan.kids.home;

public class ChildMainViewStyle implements MainViewStyle
{

}

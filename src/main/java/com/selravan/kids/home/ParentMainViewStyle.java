/*
 * Marker implementation of MainViewStyle that declares no members or behaviour.
 */
package com.selravan.kids.home;

public class ParentMainViewStyle implements MainViewStyle
{

}

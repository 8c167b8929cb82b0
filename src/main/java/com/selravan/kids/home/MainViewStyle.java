/*
 * Marker interface that declares no methods, so it gives implementations no shared contract.
 */
package com.selravan.kids.home;

public interface MainViewStyle{

}

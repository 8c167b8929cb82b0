package com.selravan.kids.home;

/**
 * The source proxy routes here while the pedometer flag is off.
 */
public class SecondHomeSource implements HomeSource {

}

/*
 * Empty HomeSource that TerminalStateManager's source proxy targets while the pedometer flag is
 * on.
 */
package com.selravan.kids.home;

public class FirstHomeSource implements HomeSource {

}

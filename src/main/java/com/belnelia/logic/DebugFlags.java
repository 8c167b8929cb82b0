/*
 * Holds one global DEBUG switch, set to false when the class loads.
 */
package com.belnelia.logic;

public class DebugFlags {

    public static final boolean DEBUG;

    static {
        DEBUG = false;
    }

}

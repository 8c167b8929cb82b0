package com.belnelia.logic.plugin.store;

/**
 * No equals or hashCode override, so lookups use instance identity.
 */
public class PluginData {


    @Override
    public String toString() {
        return super.toString();
    }
}

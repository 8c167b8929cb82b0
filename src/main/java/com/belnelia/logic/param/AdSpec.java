package com.belnelia.logic.param;

public class AdSpec {

    boolean enabled;
    int weight;
    /**
     * Defaults to smart; enabled and weight start as false and 0.
     */
    AdSize size = AdSize.smart;
    String name;

    public boolean isEnabled() {
        return enabled;
    }

    public int getWeight() {
        return weight;
    }

    public AdSize getSize() {
        return size;
    }

    public String getName() {
        return name;
    }
}

package com.belnelia.logic.param;

public class AdSpec {

    boolean enabled;
    int weight;
    /**
     * Defaults to smart; enabled and weight start as false and 0.
     */
    AdSize size = AdSize.smart;
    String name;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setSize(AdSize size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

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

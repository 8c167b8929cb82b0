package com.belnelia.logic.plugin.store;

import java.util.ArrayList;
import java.util.HashMap;

public class PluginStore {

    private ArrayList<PluginData> items = new ArrayList<>();
    private HashMap<PluginData, Object> values = new HashMap<>();

    static int counter=0;


    /**
     * Returns null when data has no mapped value.
     */
    public Object getValue(PluginData data) {
        return values.get(data);
    }

    public ArrayList<PluginData> getItems() {
        return items;
    }
}

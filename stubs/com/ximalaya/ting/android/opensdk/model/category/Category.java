/*
 * Stand-in for the XiMaLaYa open SDK (audio albums and their player), which no registry serves:
 * only the members that the app calls. Its content comes from catalog.json beside CommonRequest.
 */
package com.ximalaya.ting.android.opensdk.model.category;

public class Category {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getCategoryName() {
        return name;
    }

    @Override
    public String toString() {
        return "Category [id=" + id + ", name=" + name + "]";
    }
}

/*
 * Stand-in for the XiMaLaYa open SDK (audio albums and their player), which no registry serves:
 * only the members that the app calls. Its content comes from catalog.json beside CommonRequest.
 */
package com.ximalaya.ting.android.opensdk.model.tag;

public class Tag {
    private long category_id;
    private String tag_name;
    private String cover;

    public String getTagName() {
        return tag_name;
    }

    /** A picture for the tag. */
    public String getCoverUrl() {
        return cover;
    }

    public boolean isIn(long categoryId) {
        return category_id == categoryId;
    }
}

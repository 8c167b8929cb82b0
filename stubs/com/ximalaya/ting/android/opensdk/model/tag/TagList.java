/*
 * Stand-in for the XiMaLaYa open SDK (audio albums and their player), which no registry serves:
 * only the members that the app calls. Its content comes from catalog.json beside CommonRequest.
 */
package com.ximalaya.ting.android.opensdk.model.tag;

import java.util.List;

public class TagList {
    private final List<Tag> tags;

    public TagList(List<Tag> tags) {
        this.tags = tags;
    }

    public List<Tag> getTagList() {
        return tags;
    }
}

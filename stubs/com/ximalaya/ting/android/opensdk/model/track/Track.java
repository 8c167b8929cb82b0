/*
 * Stand-in for the XiMaLaYa open SDK (audio albums and their player), which no registry serves:
 * only the members that the app calls. Its content comes from catalog.json beside CommonRequest.
 */
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class Track extends PlayableModel {
    private String title;
    private String url;

    public String getTrackTitle() {
        return title;
    }

    /** Where the audio is streamed from. */
    public String getPlayUrl32() {
        return url;
    }
}

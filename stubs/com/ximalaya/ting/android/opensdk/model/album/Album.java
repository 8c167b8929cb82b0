/*
 * Stand-in for the XiMaLaYa open SDK (audio albums and their player), which no registry serves:
 * only the members that the app calls. Its content comes from catalog.json beside CommonRequest.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

public class Album {
    private long id;
    private long category_id;
    private String tag_name;
    private String title;
    private String intro;
    private String cover_small;
    private String cover_large;
    private List<Track> tracks;

    public long getId() {
        return id;
    }

    public String getAlbumTitle() {
        return title;
    }

    public String getAlbumIntro() {
        return intro;
    }

    public String getCoverUrlSmall() {
        return cover_small;
    }

    public String getCoverUrlLarge() {
        return cover_large;
    }

    public long getIncludeTrackCount() {
        return tracks.size();
    }

    /** Nothing is remembered between runs here, so no track was listened to last. */
    public long getSoundLastListenId() {
        return -1;
    }

    public List<Track> tracks() {
        return tracks;
    }

    public boolean isIn(long categoryId, String tagName) {
        return category_id == categoryId && (tagName == null || tagName.equals(tag_name));
    }
}

/*
 * Stand-in for the XiMaLaYa open SDK (audio albums and their player), which no registry serves:
 * only the members that the app calls. Its content comes from catalog.json beside CommonRequest.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

public class AlbumList {
    private final List<Album> albums;

    public AlbumList(List<Album> albums) {
        this.albums = albums;
    }

    public List<Album> getAlbums() {
        return albums;
    }
}

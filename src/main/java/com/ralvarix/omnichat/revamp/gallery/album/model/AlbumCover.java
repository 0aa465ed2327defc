/*
 * Bundles the full photo list and the selected subset into one Serializable object, so both travel
 * together as the INTENT_ALBUM extra to the full-screen viewer.
 */
package com.ralvarix.omnichat.revamp.gallery.album.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumCover implements Serializable {
    private List<Album> albumList = new ArrayList();
    private List<Album> albumSelectedList = new ArrayList();

    /**
     * Stores the given list references as they are, replacing the initial empty lists; no copy is
     * made.
     */
    public AlbumCover(List<Album> albums, List<Album> selectedAlbums) {
        this.albumList = albums;
        this.albumSelectedList = selectedAlbums;
    }

    public List<Album> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<Album> albumList) {
        this.albumList = albumList;
    }

    public List<Album> getAlbumSelectedList() {
        return albumSelectedList;
    }

    public void setAlbumSelectedList(List<Album> albumSelectedList) {
        this.albumSelectedList = albumSelectedList;
    }
}

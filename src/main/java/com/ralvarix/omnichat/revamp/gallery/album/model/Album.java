package com.ralvarix.omnichat.revamp.gallery.album.model;

import android.database.Cursor;
import android.provider.MediaStore;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A picture of the phone's gallery (or, from getAlbumFromAlbum, an album: its bucket with one
 * picture as cover), with its place in the list shown and whether and in which order the user
 * picked it. Pictures are the same when their files are.
 */
public class Album implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String data;
    /** Bytes, as text. */
    private String size;
    private String bucketId;
    private String bucketDisplayName;
    private int position;
    private boolean isSelected;
    private int positionAdded;
    public boolean isGif;

    private static Album fromRow(Cursor cursor) {
        Album album = new Album();
        album.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        album.data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        album.size = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
        album.bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        album.bucketDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        album.isGif = album.data != null && album.data.toLowerCase().endsWith(".gif");
        return album;
    }

    /** Every picture of the cursor, each knowing its place in the list. */
    public static ArrayList<Album> getAlbum(Cursor cursor) {
        ArrayList<Album> albums = new ArrayList<Album>();
        if (cursor == null || !cursor.moveToFirst()) {
            return albums;
        }
        do {
            Album album = fromRow(cursor);
            album.position = albums.size();
            albums.add(album);
        } while (cursor.moveToNext());
        return albums;
    }

    /** One entry per bucket of a cursor grouped by bucket. */
    public static ArrayList<Album> getAlbumFromAlbum(Cursor cursor) {
        return getAlbum(cursor);
    }

    public long getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSize() {
        return size;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    public int getPosition() {
        return position;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getPositionAdded() {
        return positionAdded;
    }

    public void setPositionAdded(int positionAdded) {
        this.positionAdded = positionAdded;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Album && data != null && data.equals(((Album) o).data);
    }

    @Override
    public int hashCode() {
        return data == null ? 0 : data.hashCode();
    }
}

package com.ralvarix.omnichat.revamp.gallery.album.loader;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.w;
import android.support.v4.content.d_2;
import android.support.v4.content.e_2;

import com.ralvarix.omnichat.revamp.gallery.album.activity.AlbumActivity;
import com.ralvarix.omnichat.revamp.gallery.album.adapter.AlbumAdapter;
import com.ralvarix.omnichat.revamp.gallery.album.model.Album;

import java.util.ArrayList;

/**
 * Runs the album query for AlbumActivity and pushes the rows into its adapter.
 */
public class AlbumLoader {
    private static final String TAG = "a";
    public AlbumActivity activity;
    public w.a_2<Cursor> callbacks = new w.a_2<Cursor>() {
        @Override
        public final void a(e_2<Cursor> loader, final Cursor cursor) {
            // Ignored once no activity is attached or when the ids differ.
            if (activity != null && activity.loaderId == loader.n) {
                // The lists and adapter are touched only on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // The adapter gets a fresh list. The activity's list is refilled with the
                        // same Album objects, so the click handler's contains/indexOf lookups
                        // match the tags set on bind.
                        activity.albums.clear();
                        ArrayList<Album> albums = activity.albums;
                        AlbumAdapter adapter = activity.albumAdapter;
                        adapter.albums = Album.getAlbumFromAlbum(cursor);
                        adapter.notifyDataSetChanged();
                        albums.addAll(adapter.albums);
                    }
                });
            }
        }

        @Override
        public final e_2<Cursor> a(int i, Bundle bundle) {
            // With no activity attached, no loader is created.
            if (activity == null) {
                return null;
            }
            if (activity.loaderId == i) {
                // The selection closes the WHERE clause and appends a GROUP BY, giving one row per bucket
                return new d_2(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1) GROUP BY (bucket_id", null, null);
            }
            return null;
        }
    };

    public AlbumLoader(AlbumActivity albumActivity) {
        this.activity = albumActivity;
    }
}

/*
 * Supplies LoaderManager callbacks that query MediaStore images on external storage and deliver
 * the result to an AlbumActivity. The query returns one row per bucket. When it finishes, the
 * adapter's list is replaced with albums built from the cursor, and the activity's albums list is
 * refilled to match.
 */
package com.ralvarix.omnichat.revamp.gallery.album.loader;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.ralvarix.omnichat.revamp.gallery.album.activity.AlbumActivity;
import com.ralvarix.omnichat.revamp.gallery.album.adapter.AlbumAdapter;
import com.ralvarix.omnichat.revamp.gallery.album.model.Album;

import java.util.ArrayList;

public class AlbumLoader {
    private static final String TAG = "a";
    /**
     * Public so the activity can point it at itself in onResume; while it is null the callbacks
     * create nothing and ignore results.
     */
    public AlbumActivity activity;
    public LoaderManager.LoaderCallbacks<Cursor> callbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public final void onLoadFinished(Loader<Cursor> loader, final Cursor cursor) {
            // Loads with another id, or loads arriving after the activity reference was cleared,
            // are ignored.
            if (activity != null && activity.loaderId == loader.getId()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        activity.albums.clear();
                        ArrayList<Album> albums = activity.albums;
                        AlbumAdapter adapter = activity.albumAdapter;
                        // The adapter gets a fresh list built from the cursor, then the activity's
                        // list copies its contents so click lookups match what is shown.
                        adapter.albums = Album.getAlbumFromAlbum(cursor);
                        adapter.notifyDataSetChanged();
                        albums.addAll(adapter.albums);
                    }
                });
            }
        }

        @Override
        public final void onLoaderReset(Loader<Cursor> loader) {
        }

        @Override
        public final Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            if (activity == null) {
                // Returning null means no loader is created for this id.
                return null;
            }
            if (activity.loaderId == i) {
                // The selection closes the WHERE clause and appends a GROUP BY, giving one row per bucket
                return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "1) GROUP BY (bucket_id", null, null);
            }
            return null;
        }
    };

    public AlbumLoader(AlbumActivity albumActivity) {
        this.activity = albumActivity;
    }
}

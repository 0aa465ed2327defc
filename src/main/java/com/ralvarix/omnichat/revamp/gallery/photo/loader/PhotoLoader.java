/*
 * Queries MediaStore for the images in the activity's album bucket, newest first, and puts them
 * into PhotoActivity's albums list. Each callback acts only when activity is set and the loader ID
 * equals activity.loaderId. When a load finishes, the list is rebuilt from the cursor, entries
 * already picked are marked selected with their 1-based pick order, and the adapter is updated.
 * The activity field is public, and PhotoActivity.onResume reassigns it.
 */
package com.ralvarix.omnichat.revamp.gallery.photo.loader;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.ralvarix.omnichat.revamp.gallery.album.model.Album;
import com.ralvarix.omnichat.revamp.gallery.photo.activity.PhotoActivity;

public class PhotoLoader
{

    private static final String TAG = "a";
    public PhotoActivity activity;
    public LoaderCallbacks<Cursor> callbacks = new LoaderCallbacks<Cursor>()
    {
        @Override
        public final Loader<Cursor> onCreateLoader(int id, Bundle args)
        {
            // Returning null means no loader is created, either when there is no activity or when
            // the ID does not match.
            if (activity == null)
            {
                return null;
            }
            else if (activity.loaderId == id)
            {
                // A null projection fetches all columns; the bucket_id placeholder is bound to the
                // album's bucket ID.
                return new CursorLoader(activity,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null,
                        "bucket_id=?",
                        new String[]{
                                activity.album.getBucketId()
                        },
                        "date_added DESC");
            }

            return null;
        }

        @Override
        public final void onLoadFinished(Loader<Cursor> loader, final Cursor cursor)
        {
            if (activity == null)
            {
                return;
            }

            if (activity.loaderId == loader.getId())
            {
                // onLoadFinished is delivered on the main thread, so runOnUiThread runs this at
                // once while the cursor is still valid.
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        activity.albums.clear();
                        activity.albums.addAll(Album.getAlbum(cursor));

                        // Mark already selected photos with their selection order
                        if (activity.selectedAlbums != null && !activity.selectedAlbums.isEmpty())
                        {
                            for (int i = 0; i < activity.selectedAlbums.size(); i++)
                            {
                                // contains and indexOf rely on Album's equals. Example: picks [X,
                                // Y] where only Y was loaded gives Y selected with positionAdded
                                // 2, matching its place in selectedAlbums.
                                if (activity.albums.contains(activity.selectedAlbums.get(i)))
                                {
                                    int index = activity.albums.indexOf(activity.selectedAlbums.get(i));
                                    activity.albums.get(index).setIsSelected(true);
                                    activity.albums.get(index).setPositionAdded(i + 1);
                                }
                            }
                        }

                        activity.adapter.updateAlbums(activity.albums);
                    }
                });
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader)
        {

        }
    };

    public PhotoLoader(PhotoActivity activity)
    {
        this.activity = activity;
    }

}

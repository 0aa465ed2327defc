/*
 * Shows the videos of one media-store album in a two-column grid and returns the one the user
 * taps. The album arrives as a Video extra named "video". Its bucket id filters a CursorLoader
 * over external video media, newest first. When the loader delivers, the rows are copied into
 * videos, which the adapter also holds, so a click position maps straight to the tapped item.
 * Tapping sets RESULT_OK with the chosen Video in the "video" extra and finishes.
 */
package com.ralvarix.omnichat.revamp.video.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.video.adapter.VideoAdapter;
import com.ralvarix.omnichat.revamp.video.model.Video;
import com.ralvarix.omnichat.utils.ItemClickSupport;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoActivity extends BaseActivity implements LoaderManager.LoaderCallbacks {

    private RecyclerView recyclerView;
    private Video video;
    VideoAdapter adapter;
    /**
     * Matched against the id in onCreateLoader and onLoadFinished. Any other id gets no loader and
     * is ignored.
     */
    private int loaderId = 13;
    ArrayList<Video> videos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is required. Without it video is null and the next line throws.
        video = (Video) getIntent().getSerializableExtra("video");
        setToolbarTitle(video.getBucketDisplayName());

        // true labels each cell with its file name instead of the album name.
        adapter = new VideoAdapter(this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        ItemClickSupport.attachTo(recyclerView).onItemClickListener = itemClickListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // initLoader reuses an existing loader with this id. Coming back to the screen therefore
        // delivers the last result again instead of starting a new query.
        LoaderManager.getInstance(this).initLoader(loaderId, null, this);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (loaderId == id) {
            return new CursorLoader(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "bucket_id=?",
                    new String[]{video.getBucketId()}, "date_added DESC");
        }
        return null;
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {

        final Cursor cursor = (Cursor) data;

        if (loaderId == loader.getId()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The list is cleared and refilled in place because the adapter keeps this
                    // same list object after setVideos.
                    videos.clear();
                    videos.addAll(Video.getVideo(cursor));
                    adapter.setVideos(videos);
                }
            });
        }
    }

    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView parent, int position, View view) {
            Intent imageIntent = new Intent();
            imageIntent.putExtra("video", (Serializable) videos.get(position));
            setResult(RESULT_OK, imageIntent);
            finish();
        }
    };

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_video;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return "";
    }
}

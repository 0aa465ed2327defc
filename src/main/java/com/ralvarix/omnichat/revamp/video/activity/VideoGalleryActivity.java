/*
 * Lists video albums from the media store, one grid cell per bucket, and passes a video picked
 * inside an album back to its own caller. A CursorLoader queries external video media grouped by
 * bucket. The resulting Video items go to the adapter, and a copy of the same list backs click
 * lookups. Tapping an album opens VideoActivity for that bucket with request code 123. When it
 * returns RESULT_OK, the chosen video is copied into this activity's result and the activity
 * finishes.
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

public class VideoGalleryActivity extends BaseActivity implements LoaderManager.LoaderCallbacks {

    private RecyclerView recyclerView;
    VideoAdapter adapter;
    ArrayList<Video> videos = new ArrayList<>();
    /**
     * Any other id gets no loader from onCreateLoader and is ignored in onLoadFinished.
     */
    private int loaderId = 56;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_album);
        // false makes each cell show the bucket's display name rather than a file name.
        adapter = new VideoAdapter(this, false);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        ItemClickSupport.attachTo(recyclerView).onItemClickListener = itemClickListener;
    }

    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView parent, int position, View view) {
            Intent intent = new Intent(VideoGalleryActivity.this, VideoActivity.class);
            // The one row returned per bucket stands for the whole album. VideoActivity reads only
            // its bucket id and display name.
            intent.putExtra("video", (Serializable) videos.get(position));
            startActivityForResult(intent, 123);
        }
    };

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_album;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.chat_main_image_attachment_option_gallery);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (loaderId == id) {
            // The selection closes the WHERE clause early so rows are grouped per bucket (one per album).
            return new CursorLoader(this,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                    "1) GROUP BY (bucket_id", null,
                    null);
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
                    videos.clear();
                    // setVideos keeps the loaded list itself and returns it. videos therefore
                    // becomes a separate copy with the same order, so click positions still match
                    // the cells.
                    videos.addAll(adapter.setVideos(Video.getVideoFromVideo(cursor)));
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LoaderManager.getInstance(this).initLoader(loaderId, null, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // A cancelled VideoActivity, for example after back is pressed, returns another code and
        // leaves this screen open so another album can be chosen. With RESULT_OK but no video
        // extra, the activity still finishes, but without setting a result.
        if (resultCode == RESULT_OK && 123 == requestCode) {
            if (result.getSerializableExtra("video") != null) {
                Intent output = new Intent();
                output.putExtra("video", result.getSerializableExtra("video"));
                setResult(RESULT_OK, output);
            }
            finish();
        }
    }
}

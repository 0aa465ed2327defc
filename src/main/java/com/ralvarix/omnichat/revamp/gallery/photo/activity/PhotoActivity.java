/*
 * Shows the images of one media bucket, passed in as the "album" extra, in a two-column grid and
 * returns the user's picks to the caller through setResult. PhotoLoader queries MediaStore through
 * LoaderManager, fills albums, marks entries already in selectedAlbums, and then has the adapter
 * redraw. Selection changes arrive as EventBus events in the @Subscribe methods, which keep
 * selectedAlbums and the send button in step. The preview text opens ShowFullScreenPhotoActivity
 * under request code 10036. onActivityResult then either forwards that screen's result and
 * finishes, or only syncs the original-photo checkbox.
 */
package com.ralvarix.omnichat.revamp.gallery.photo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.gallery.album.model.Album;
import com.ralvarix.omnichat.revamp.gallery.album.model.AlbumCover;
import com.ralvarix.omnichat.revamp.gallery.photo.adapter.PhotoAdapter;
import com.ralvarix.omnichat.revamp.gallery.photo.loader.PhotoLoader;
import com.ralvarix.omnichat.revamp.gallery.showFSPhoto.activity.ShowFullScreenPhotoActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class PhotoActivity extends BaseActivity implements View.OnClickListener
{
    public PhotoAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * PhotoLoader's callbacks compare loader IDs against this value, so they answer only for this
     * screen's loader.
     */
    public int loaderId = 13;
    public ArrayList<Album> albums = new ArrayList<>();
    /**
     * The current picks, appended in the order they are made; its size drives the send button's
     * label and enabled state, and onResume copies it into adapter.selectedCount.
     */
    public ArrayList<Album> selectedAlbums = new ArrayList<>();
    private PhotoLoader photoLoader;
    public boolean allowSetOriginal;
    private Button sendButton;
    private RelativeLayout bottomLayout;
    private TextView previewText;
    public Album album;
    public AppCompatCheckBox originalCheckBox;
    private int maxSelected;
    private boolean singleSelect = false;

    @Override
    public final int getLayoutResId()
    {
        return R.layout.activity_photo;
    }

    @Override
    public final String getToolbarTitle()
    {
        return "";
    }

    @Override
    public final boolean isDisplayHomeAsUp()
    {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.logScreenView(getClass().getSimpleName());

        photoLoader = new PhotoLoader(this);

        // The "album" extra must be present: the toolbar title below and PhotoLoader's query both
        // dereference it, so a missing extra throws a NullPointerException.
        allowSetOriginal = getIntent().getBooleanExtra("INTENT_ALLOW_SET_ORIGINAL_PHOTO", false);
        album = (Album) getIntent().getSerializableExtra("album");
        singleSelect = getIntent().getBooleanExtra("isSelectSingle", false);

        // The selection limit falls back to 10 when the caller does not pass it.
        maxSelected = getIntent().getIntExtra("com.ralvarix.omnichat.intent.action.INTENT_GALLERY_MAX_SELECTED", 10);

        setToolbarTitle(album.getBucketDisplayName());

        recyclerView = findViewById(R.id.recycler_view_photo);
        originalCheckBox = findViewById(R.id.check_box_original_image);
        sendButton = findViewById(R.id.button_send);
        previewText = findViewById(R.id.text_view_preview);
        bottomLayout = findViewById(R.id.relative_layout_bottom_view);

        // In single-select mode the bottom bar, which holds send, preview and the original
        // checkbox, is hidden, so none of those can be used.
        if (singleSelect)
        {
            bottomLayout.setVisibility(View.GONE);
        }

        previewText.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        albums.clear();
        selectedAlbums.clear();

        // The list was just cleared, so the button starts with the label for 0, disabled, with the
        // disabled background; onEvent(Album) repeats these same three steps.
        sendButton.setText(getString(R.string.send_param, selectedAlbums.size() + ""));
        sendButton.setEnabled(selectedAlbums.size() != 0);
        sendButton.setBackgroundResource((selectedAlbums.size() != 0) ? R.drawable.btn_pill_selector : R.drawable.btn_pill_unenble);

        originalCheckBox.setVisibility(allowSetOriginal ? View.VISIBLE : View.GONE);

        adapter = new PhotoAdapter(this, singleSelect, maxSelected);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        // This uses null arguments because PhotoLoader builds the query from activity.album, so
        // photoLoader and album must both be set before this call.
        LoaderManager.getInstance(this).initLoader(loaderId, null, photoLoader.callbacks);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // This points the loader back at this instance and copies the pick count into the adapter,
        // so the adapter's count matches selectedAlbums after returning to the screen.
        if (photoLoader == null)
        {
            photoLoader = new PhotoLoader(this);
        }
        else
        {
            photoLoader.activity = this;
        }

        if (adapter != null)
        {
            adapter.selectedCount = selectedAlbums.size();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_photo, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_item_cancel)
        {
            // Cancel still reports RESULT_OK but sends an empty selectedPhoto list, so the caller
            // receives no picks.
            Intent intent = new Intent();
            intent.putExtra("selectedPhoto", new ArrayList<Album>());
            setResult(RESULT_OK, intent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onEvent(Album album)
    {
        // With no picks yet, the album is appended without checking getIsSelected. Otherwise a
        // deselected album removes every entry with its id, and a selected one is added only if
        // its id is absent. Example: picks [A(1), B(2)] and an event for B with isSelected false
        // removes index 1, leaving [A], and the button shows 1.
        if (selectedAlbums.size() > 0)
        {
            if (!album.getIsSelected())
            {
                for (int i = 0; i < selectedAlbums.size(); i++)
                {
                    if (album.getId() == selectedAlbums.get(i).getId())
                    {
                        selectedAlbums.remove(i);
                        // Stepping back after a removal makes the loop revisit the same index,
                        // which now holds the next element, so adjacent duplicates are not
                        // skipped.
                        i--;
                    }
                }
            }
            else
            {
                boolean found = false;
                for (int i = 0; i < selectedAlbums.size(); i++)
                {
                    if (album.getId() == selectedAlbums.get(i).getId())
                    {
                        found = true;
                    }
                }
                if (!found)
                {
                    selectedAlbums.add(album);
                }
            }
        }
        else
        {
            selectedAlbums.add(album);
        }

        sendButton.setText(getString(R.string.send_param, selectedAlbums.size() + ""));
        sendButton.setEnabled(selectedAlbums.size() != 0);
        sendButton.setBackgroundResource((selectedAlbums.size() != 0) ? R.drawable.btn_pill_selector : R.drawable.btn_pill_unenble);
    }

    @Subscribe
    public void onEvent(AlbumCover albumCover)
    {
        // The event replaces both lists wholesale with the cover's contents rather than merging
        // them, then hands the new photo list to the adapter.
        albums.clear();
        selectedAlbums.clear();

        albums.addAll(albumCover.getAlbumList());
        selectedAlbums.addAll(albumCover.getAlbumSelectedList());

        adapter.updateAlbums(albums);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the preview screen, which onClick starts under 10036, is
        // handled; any other result is ignored.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == 10036)
            {
                if (singleSelect)
                {

                    // Single-select forwards the preview's singlePhoto extra and finishes; without
                    // that extra it finishes without setting a result.
                    if (data.getSerializableExtra("singlePhoto") != null)
                    {
                        Intent intent = new Intent();
                        intent.putExtra("singlePhoto", data.getSerializableExtra("singlePhoto"));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    else
                    {
                        finish();
                    }

                }
                else
                {
                    // Multi-select always mirrors the preview's original-photo choice. Only when
                    // the preview reports it is finished does its selectedPhoto list replace
                    // selectedAlbums and get returned; otherwise this screen stays open.
                    final boolean isFinished = data.getBooleanExtra("INTENT_IS_FINISHED", false);
                    final boolean useOriginal = data.getBooleanExtra("INTENT_USE_ORIGINAL_PHOTO", false);

                    // onActivityResult runs on the main thread, so runOnUiThread executes this at
                    // once.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public final void run()
                        {
                            originalCheckBox.setChecked(useOriginal);
                        }
                    });

                    if (isFinished)
                    {
                        selectedAlbums = (ArrayList<Album>) data.getSerializableExtra("selectedPhoto");

                        Intent intent = new Intent();
                        intent.putExtra("selectedPhoto", selectedAlbums);
                        intent.putExtra("INTENT_USE_ORIGINAL_PHOTO", useOriginal);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Send returns the current picks together with the original-photo checkbox state.
            case R.id.button_send:
            {
                Intent intent = new Intent();
                intent.putExtra("selectedPhoto", selectedAlbums);
                intent.putExtra("INTENT_USE_ORIGINAL_PHOTO", originalCheckBox.isChecked());
                setResult(RESULT_OK, intent);
                finish();
                break;
            }

            case R.id.text_view_preview:
            {
                // The preview gets all loaded photos and the current picks wrapped in an
                // AlbumCover, starting at position 0, plus the limit, the adapter's count and the
                // original-photo flags. The cast assumes activityContext is this PhotoActivity.
                Intent intent = new Intent(activityContext, ShowFullScreenPhotoActivity.class);
                intent.putExtra("INTENT_ALBUM", new AlbumCover(albums, ((PhotoActivity) activityContext).selectedAlbums));
                intent.putExtra("INTENT_ALBUM_POSITION", 0);
                intent.putExtra("INTENT_ALBUM_MAX_PHOTO_SELECTED", maxSelected);
                intent.putExtra("INTENT_ALBUM_CURRENT_PHOTO_SELECTED", adapter.selectedCount);
                intent.putExtra("INTENT_USE_ORIGINAL_PHOTO", originalCheckBox.isChecked());
                intent.putExtra("INTENT_ALLOW_SET_ORIGINAL_PHOTO", allowSetOriginal);

                ((PhotoActivity) activityContext).startActivityForResult(intent, 10036);
                break;
            }
        }
    }
}

/*
 * Lists the device's image albums in a two-column grid and lets the user open one to pick photos.
 * onCreate reads the selection mode, the limit and the original-photo flag from its Intent, then
 * builds the adapter and hooks up item clicks. onResume starts the album loader, which fills both
 * the adapter and the albums list. A click forwards the chosen album and those settings to
 * PhotoActivity. onActivityResult passes that screen's picks back to this activity's caller before
 * finishing.
 */
package com.ralvarix.omnichat.revamp.gallery.album.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.gallery.album.adapter.AlbumAdapter;
import com.ralvarix.omnichat.revamp.gallery.album.loader.AlbumLoader;
import com.ralvarix.omnichat.revamp.gallery.album.model.Album;
import com.ralvarix.omnichat.revamp.gallery.photo.activity.PhotoActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;

import java.util.ArrayList;

public class AlbumActivity extends BaseActivity {
    /**
     * Whether the photo screen may offer sending the original photo; it is copied from the
     * launching Intent and passed on unchanged.
     */
    private boolean allowSetOriginalPhoto;
    public AlbumAdapter albumAdapter;
    private AlbumLoader loader;
    private int maxSelected;
    private RecyclerView recyclerView;
    /**
     * Mirror of the adapter's list, refilled by the loader after each load; click handling looks
     * albums up here, so an album missing from it is ignored.
     */
    public ArrayList<Album> albums = new ArrayList<>();
    public ArrayList<Album> selectedPhotos = new ArrayList<>();
    /**
     * Id handed to LoaderManager; the loader's callbacks only act on loads with this same id.
     */
    public int loaderId = 56;
    private boolean isSelectSingle = false;
    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public final void onItemClick(RecyclerView parent, int position, View view) {
            // The tag is the Album the adapter set when binding; contains and indexOf compare with
            // equals, so the tag must match an entry of the loaded list.
            if (view.getTag() != null && view.getTag() instanceof Album && albums != null && !albums.isEmpty() && albums.contains(view.getTag())) {
                int indexOf = albums.indexOf(view.getTag());
                Intent intent = new Intent(AlbumActivity.this, PhotoActivity.class);
                intent.putExtra("album", albums.get(indexOf));
                intent.putExtra("isSelectSingle", isSelectSingle);
                intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_GALLERY_MAX_SELECTED", maxSelected);
                intent.putExtra("INTENT_ALLOW_SET_ORIGINAL_PHOTO", allowSetOriginalPhoto);
                // 10035 is the request code that onActivityResult checks for.
                AlbumActivity.this.startActivityForResult(intent, 10035);
            }
        }
    };

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.chat_main_image_attachment_option_gallery);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.logScreenView(getClass().getSimpleName());
        this.loader = new AlbumLoader(this);
        this.albums.clear();
        this.selectedPhotos.clear();
        this.allowSetOriginalPhoto = getIntent().getBooleanExtra("INTENT_ALLOW_SET_ORIGINAL_PHOTO", false);
        this.isSelectSingle = getIntent().getBooleanExtra("isSelectSingle", false);
        // Defaults to 10 selectable photos when the caller gives no limit.
        this.maxSelected = getIntent().getIntExtra("com.ralvarix.omnichat.intent.action.INTENT_GALLERY_MAX_SELECTED", 10);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view_album);
        this.albumAdapter = new AlbumAdapter(this);
        this.recyclerView.setAdapter(this.albumAdapter);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Clicks reach itemClickListener through ItemClickSupport rather than through listeners on
        // each view.
        ItemClickSupport.attachTo(this.recyclerView).onItemClickListener = this.itemClickListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loader is recreated if missing; otherwise it is pointed at this instance so its
        // callbacks update the live activity.
        if (this.loader == null) {
            this.loader = new AlbumLoader(this);
        } else {
            this.loader.activity = this;
        }
        // initLoader reuses an existing loader for this id and delivers its last cursor again, so
        // resuming does not always requery.
        LoaderManager.getInstance(this).initLoader(this.loaderId, null, this.loader.callbacks);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == 10035) {
            if (this.isSelectSingle) {
                // In single mode the chosen photo is forwarded as it is; without one the screen
                // closes without setting a result, so the caller gets the default canceled result.
                if (intent.getSerializableExtra("singlePhoto") != null) {
                    Intent result = new Intent();
                    result.putExtra("singlePhoto", intent.getSerializableExtra("singlePhoto"));
                    setResult(RESULT_OK, result);
                    finish();
                    return;
                }
                finish();
                return;
            }
            // Multi mode forwards the selected photo list and the original-photo choice to this
            // activity's caller.
            boolean useOriginalPhoto = intent.getBooleanExtra("INTENT_USE_ORIGINAL_PHOTO", false);
            this.selectedPhotos = (ArrayList) intent.getSerializableExtra("selectedPhoto");
            Intent result = new Intent();
            result.putExtra("selectedPhoto", this.selectedPhotos);
            result.putExtra("INTENT_USE_ORIGINAL_PHOTO", useOriginalPhoto);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_album;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }
}

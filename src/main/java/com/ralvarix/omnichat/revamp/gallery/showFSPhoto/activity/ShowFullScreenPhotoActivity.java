/*
 * Shows the photos of an album full screen in a pager, lets the user pick photos up to a limit,
 * and returns the picks to the caller. onCreate reads the Intent extras and takes the albums and
 * selectedAlbums lists from the passed AlbumCover. It then builds a PhotoPagerListeners presenter
 * around this activity and wires that presenter's listeners to the pager and to a draggable
 * thumbnail strip of the picks. The menu's selector view toggles the current photo and posts the
 * Album on the event bus, and onEvent keeps selectedAlbums, the send button and the strip in step
 * with those posts. A result is set on back press, on the send button and on the menu send item.
 */
package com.ralvarix.omnichat.revamp.gallery.showFSPhoto.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.gallery.album.model.Album;
import com.ralvarix.omnichat.revamp.gallery.album.model.AlbumCover;
import com.ralvarix.omnichat.revamp.gallery.showFSPhoto.adapter.PhotoPagerAdapter;
import com.ralvarix.omnichat.revamp.gallery.showFSPhoto.adapter.ThumbnailAdapter;
import com.ralvarix.omnichat.revamp.gallery.showFSPhoto.b.PhotoPagerListeners;
import com.ralvarix.omnichat.revamp.gallery.showFSPhoto.b.PickOrderShifter;
import com.ralvarix.omnichat.revamp.gallery.showFSPhoto.b.PhotoSelectorUpdater;
import com.ralvarix.omnichat.revamp.gallery.showFSPhoto.b.TopBarHideListener;
import com.ralvarix.omnichat.revamp.gallery.showFSPhoto.b.TopBarShowRunnable;
import com.ralvarix.omnichat.revamp.gallery.showFSPhoto.b.BottomBarHideListener;
import com.ralvarix.omnichat.revamp.gallery.showFSPhoto.b.BottomBarShowListener;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.AppUtils2;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.EventBusUtils;
import android.view.animation.BounceInterpolator;
import com.ralvarix.omnichat.widgets.CustomViewPager;
import com.ralvarix.omnichat.widgets.SystemBarTintManager;
import com.ralvarix.omnichat.widgets.horizontal_item_touch_helper.CdsRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class ShowFullScreenPhotoActivity extends BaseActivity implements View.OnClickListener {

    PhotoPagerListeners presenter;
    public CustomViewPager viewPager;
    public CdsRecyclerView thumbnailRecyclerView;
    public AppCompatCheckBox originalImageCheckBox;
    public ArrayList < Album > albums = new ArrayList < Album > ();
    public ArrayList < Album > selectedAlbums = new ArrayList < Album > ();
    public ThumbnailAdapter thumbnailAdapter;
    /**
     * pendingPosition is -1 when no pick is pending; the selector handler sets it to albumPosition
     * and bounceAnimation's start resets it. albumPosition starts from the Intent extra and
     * indexes both albums and the pager. maxPhotoSelected is the cap checked against
     * selectedCount.
     */
    public int pendingPosition = -1, albumPosition, maxPhotoSelected;
    public boolean isFinishing, multiSelectDisabled = false;
    private boolean allowSetOriginalPhoto, useOriginalPhoto;
    private AlbumCover albumCover;
    /**
     * Starts from the caller's count of already-picked photos, not from selectedAlbums.size(). The
     * selector handler moves it up or down by one and never lets it fall below zero.
     */
    public int selectedCount = 0;
    public Animation bounceAnimation;
    public LinearLayout topView, bottomView;
    public SystemBarTintManager statusBarManager;
    private Button sendButton;
    private AppBarLayout appBarLayout;
    private PhotoPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme must come before super.onCreate so the theme applies to every view built from
        // it. The tint manager colours the status and navigation bars translucent black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTheme(R.style.ThemeOverLay);
            statusBarManager = new SystemBarTintManager(this);
            statusBarManager.setStatusBarTintEnabled(true);
            statusBarManager.setNavigationBarTintEnabled(true);
            statusBarManager.setTintColor(ContextCompat.getColor(this, R.color.toolbar_transparent_black));
        }
        super.onCreate(savedInstanceState);
        AnalyticsUtils.logScreenView(getClass().getSimpleName());
        // The presenter must exist before the wiring below, since its selectionListener,
        // dragListener and pageChangeListener are attached to the views further down.
        presenter = new PhotoPagerListeners(this);
        allowSetOriginalPhoto = getIntent().getBooleanExtra("INTENT_ALLOW_SET_ORIGINAL_PHOTO", false);
        multiSelectDisabled = getIntent().getBooleanExtra("INTENT_DISABLE_MULTISELECT", false);
        albumCover = (AlbumCover) getIntent().getSerializableExtra("INTENT_ALBUM");
        useOriginalPhoto = getIntent().getBooleanExtra("INTENT_USE_ORIGINAL_PHOTO", false);
        albumPosition = getIntent().getIntExtra("INTENT_ALBUM_POSITION", 0);
        maxPhotoSelected = getIntent().getIntExtra("INTENT_ALBUM_MAX_PHOTO_SELECTED", 0);
        selectedCount = getIntent().getIntExtra("INTENT_ALBUM_CURRENT_PHOTO_SELECTED", 0);
        // The caller must pass an AlbumCover under INTENT_ALBUM whose two lists are ArrayLists,
        // because both are cast here.
        albums = (ArrayList < Album > ) albumCover.getAlbumList();
        selectedAlbums = (ArrayList < Album > ) albumCover.getAlbumSelectedList();
        // finish() does not end onCreate, so the rest of setup still runs; this is why the size is
        // checked again before albums.get is called.
        if (albums.size() == 0) finish();
        thumbnailRecyclerView = new CdsRecyclerView(this);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        topView = (LinearLayout) findViewById(R.id.linear_layout_top_view);
        viewPager = (CustomViewPager) findViewById(R.id.custom_view_pager);
        bottomView = (LinearLayout) findViewById(R.id.linear_layout_bottom_view);
        thumbnailRecyclerView = (CdsRecyclerView) findViewById(R.id.recycler_view_thumbnail_image);
        originalImageCheckBox = (AppCompatCheckBox) findViewById(R.id.check_box_original_image);
        sendButton = (Button) findViewById(R.id.button_send);
        // In single-select mode the bottom bar is hidden, and the onItemClick toggle below leaves
        // it alone.
        bottomView.setVisibility(multiSelectDisabled ? View.GONE : View.VISIBLE);
        // On Lollipop and later the top bar is pushed down by the status bar height. The bottom
        // bar is lifted by the navigation bar height, so neither sits under a system bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topView.getLayoutParams();
            params.setMargins(0, AppUtils.getStatusBarHeight(this), 0, 0);
            topView.setLayoutParams(params);
            if (AppUtils.hasNavigationBar(this)) {
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
                params2.setMargins(0, 0, 0, AppUtils.getNavigationBarHeight(this));
                bottomView.setLayoutParams(params2);
            }
        }
        if (albums.size() == 0) finish();
        else {
            // With a numeric size string, for example "2048", the label becomes original_param
            // filled with AppUtils2.formatFileSize(2048). Any other size gets the plain original
            // label.
            if (AppUtils.isNumeric(albums.get(albumPosition).getSize()))
                originalImageCheckBox.setText(getString(R.string.original_param, AppUtils2.formatFileSize(Long.valueOf(albums.get(albumPosition).getSize()))));
            else originalImageCheckBox.setText(R.string.original);
            originalImageCheckBox.setChecked(useOriginalPhoto);
            originalImageCheckBox.setVisibility(allowSetOriginalPhoto ? View.VISIBLE : View.GONE);
            sendButton.setOnClickListener(this);
            // The send button shows the pick count and is enabled, with the active pill
            // background, only when at least one photo is picked. onEvent repeats these same steps
            // after each change.
            sendButton.setText(getString(R.string.send_param, "" + selectedAlbums.size()));
            sendButton.setEnabled(selectedAlbums.size() != 0);
            sendButton.setBackgroundResource(selectedAlbums.size() != 0 ? R.drawable.btn_pill_selector : R.drawable.btn_pill_unenble);
            // For albumPosition 2 in an album of 10 photos, the title is the bucket name followed
            // by " (3/10)". In single-select mode it is replaced by the bucket name alone.
            setToolbarTitle(albums.get(albumPosition).getBucketDisplayName() + " (" + (albumPosition + 1) + "/" + albums.size() + ")");
            if (multiSelectDisabled) setToolbarTitle(albums.get(albumPosition).getBucketDisplayName());
        }
        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        BounceInterpolator interpolator = new BounceInterpolator();
        bounceAnimation.setInterpolator(interpolator);
        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Starting the bounce consumes the pending pick, so pendingPosition goes back to
                // -1.
                pendingPosition = -1;
            }

            @Override
            public void onAnimationEnd(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        // The strip's adapter is built over selectedAlbums itself, so the strip lists the picked
        // photos and is hidden while there are none.
        thumbnailAdapter = new ThumbnailAdapter(this, selectedAlbums);
        thumbnailRecyclerView.setVisibility(selectedAlbums.size() != 0 ? View.VISIBLE : View.GONE);
        thumbnailRecyclerView.setAdapter(thumbnailAdapter);
        thumbnailRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thumbnailRecyclerView.setItemClickListener(presenter.selectionListener);
        thumbnailRecyclerView.setItemDragCompleteListener(presenter.dragListener);
        // Long-press drag is turned on so thumbnails can be moved, and dragListener is told when a
        // drag completes.
        thumbnailRecyclerView.touchCallback.longPressDragEnabled = true;
        // This anonymous subclass supplies onItemClick, so a tap on any page toggles the top bar
        // and, in multi-select mode, the bottom bar.
        pagerAdapter = new PhotoPagerAdapter(albums) {
            @Override
            public final void onItemClick() {
                // A visible top bar slides up by its own height over 200 ms, with a
                // TopBarHideListener attached. Otherwise, on Lollipop and later, the bar tint is
                // re-enabled and the fullscreen flag cleared, then a TopBarShowRunnable runs on a
                // new thread.
                if (topView.getVisibility() == View.VISIBLE) {
                    // slide the toolbar up out of view
                    PhotoPagerListeners listeners = presenter;
                    Animation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -listeners.activity.topView.getHeight());
                    animation.setDuration(200L);
                    animation.setAnimationListener(new TopBarHideListener(listeners));
                    listeners.activity.topView.startAnimation(animation);
                } else {
                    PhotoPagerListeners listeners = presenter;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        listeners.activity.statusBarManager.setStatusBarTintEnabled(true);
                        listeners.activity.statusBarManager.setNavigationBarTintEnabled(true);
                        listeners.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        // The LAYOUT_FULLSCREEN and LAYOUT_STABLE flags keep content laid out
                        // behind the status bar once it reappears, so the margins set in onCreate
                        // still line up.
                        listeners.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                    new Thread(new TopBarShowRunnable(listeners)).start();
                }
                if (!multiSelectDisabled) {
                    if (bottomView.getVisibility() == View.VISIBLE) {
                        PhotoPagerListeners listeners = presenter;
                        // Hiding moves the bottom bar down by its own height. Showing, in the else
                        // branch, moves it from that offset back to 0, and both take 200 ms.
                        Animation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, listeners.activity.bottomView.getHeight());
                        animation.setDuration(200L);
                        animation.setAnimationListener(new BottomBarHideListener(listeners));
                        listeners.activity.bottomView.startAnimation(animation);
                    } else {
                        PhotoPagerListeners listeners = presenter;
                        Animation animation = new TranslateAnimation(0.0F, 0.0F, listeners.activity.bottomView.getHeight(), 0.0F);
                        animation.setDuration(200L);
                        animation.setAnimationListener(new BottomBarShowListener(listeners));
                        listeners.activity.bottomView.startAnimation(animation);
                    }
                }
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(presenter.pageChangeListener);
        // Opens the pager on the photo at albumPosition; this is set after the page-change
        // listener is attached.
        viewPager.setCurrentItem(albumPosition);
        // Rebuilding the menu runs onCreateOptionsMenu, which refreshes the selector for the
        // starting photo.
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        // In multi-select mode, back returns the current picks and checkbox state with
        // INTENT_IS_FINISHED false. The send button returns the same data with true, so the caller
        // can tell the two apart. In single-select mode no result is set here.
        if (!multiSelectDisabled) {
            Intent intent = new Intent();
            intent.putExtra("selectedPhoto", selectedAlbums);
            intent.putExtra("INTENT_USE_ORIGINAL_PHOTO", originalImageCheckBox.isChecked());
            intent.putExtra("INTENT_IS_FINISHED", false);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners reach the activity only through presenter.activity, so an existing presenter
        // is pointed back at this instance.
        if (presenter == null)
            presenter = new PhotoPagerListeners(this);
        else presenter.activity = this;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        // The base toolbar title stays empty; onCreate sets the real title through
        // setToolbarTitle.
        return "";
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_show_full_screen_photo;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_show_full_screen_photo, menu);
        MenuItem menuItem = menu.findItem(R.id.action_selector_index);
        View v = menuItem.getActionView();
        // The selector toggle is handled on its action view; onOptionsItemSelected does nothing
        // for this id.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoPagerListeners listeners = presenter;
                Album album = listeners.activity.albums.get(listeners.activity.albumPosition);
                // Deselecting lowers selectedCount without letting it drop below zero and clears
                // the flag and pick order. The album is written back at album.getPosition(), so
                // that value must match its index in albums. The old positionAdded is handed to a
                // PickOrderShifter on a new thread.
                if (album.getIsSelected()) {
                    if (listeners.activity.selectedCount <= 0) {
                        listeners.activity.selectedCount = 0;
                    } else {
                        listeners.activity.selectedCount--;
                    }
                    album.setIsSelected(false);
                    int positionAdded = album.getPositionAdded();
                    album.setPositionAdded(0);
                    listeners.activity.albums.set(album.getPosition(), album);
                    org.greenrobot.eventbus.EventBus.getDefault().post(album);
                    new Thread(new PickOrderShifter(listeners, positionAdded)).start();
                } else {
                    // Going over the cap undoes the increment and shows gallery_error. For
                    // example, with max 9 and count 9 the count reaches 10, which is over 9, so it
                    // returns to 9 and the dialog shows.
                    listeners.activity.selectedCount++;
                    if (listeners.activity.selectedCount > listeners.activity.maxPhotoSelected) {
                        listeners.activity.selectedCount--;
                        DialogUtils.showMessage(listeners.activity, listeners.activity.getString(R.string.gallery_error, "" + listeners.activity.maxPhotoSelected));
                    } else {
                        listeners.activity.pendingPosition = listeners.activity.albumPosition;
                        album.setIsSelected(true);
                        // Pick order is 1-based: with two photos already in selectedAlbums, this
                        // pick gets 3.
                        album.setPositionAdded(listeners.activity.selectedAlbums.size() + 1);
                        listeners.activity.albums.set(album.getPosition(), album);
                        EventBusUtils.postEvent(album);
                    }
                }
                // This runs after every branch, including the one that refused the pick. It posts
                // an AlbumCover of both lists and rebuilds the menu so the selector shows the new
                // state.
                EventBusUtils.postEvent(new AlbumCover(listeners.activity.albums, listeners.activity.selectedAlbums));
                listeners.activity.getDelegate().invalidateOptionsMenu();
            }
        });
        // onCreateOptionsMenu already runs on the UI thread, so runOnUiThread runs the
        // PhotoSelectorUpdater straight away with this menu.
        presenter.activity.runOnUiThread(new PhotoSelectorUpdater(presenter, menu));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.action_selector_index:
            break;
        case R.id.menu_send:
            // Returns only the page currently shown, under singlePhoto, then finishes. This case
            // is last, so control falls to super without a break.
            Intent intent = new Intent();
            intent.putExtra("singlePhoto", albums.get(viewPager.getCurrentItem()));
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onEvent(Album album) {
        new StringBuilder("size 1 : ").append(selectedAlbums.size());
        // A deselected album removes every entry with its id. A selected album is added only if
        // its id is not already present. When the list is empty, the album is added whatever its
        // selected flag.
        if (selectedAlbums.size() > 0) {
            if (!album.getIsSelected()) {
                for (int i = 0; i < selectedAlbums.size(); i++) {
                    if (album.getId() == selectedAlbums.get(i).getId()) selectedAlbums.remove(i);
                }
            } else {
                boolean exists = false;
                for (int i = 0; i < selectedAlbums.size(); i++) {
                    if (album.getId() == selectedAlbums.get(i).getId()) {
                        exists = true;
                    }
                }
                if (!exists) selectedAlbums.add(album);
            }
        } else selectedAlbums.add(album);
        // After the list changes, the send label, enabled state and background are refreshed, and
        // the strip is shown only while picks remain.
        sendButton.setText(getString(R.string.send_param, "" + selectedAlbums.size()));
        sendButton.setEnabled(selectedAlbums.size() != 0);
        thumbnailRecyclerView.setVisibility(selectedAlbums.size() != 0 ? View.VISIBLE : View.GONE);
        sendButton.setBackgroundResource(selectedAlbums.size() != 0 ? R.drawable.btn_pill_selector : R.drawable.btn_pill_unenble);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_send:
            Intent intent = new Intent();
            // Sends the picks and checkbox state with INTENT_IS_FINISHED true, then closes.
            intent.putExtra("selectedPhoto", selectedAlbums);
            intent.putExtra("INTENT_USE_ORIGINAL_PHOTO", originalImageCheckBox.isChecked());
            intent.putExtra("INTENT_IS_FINISHED", true);
            setResult(RESULT_OK, intent);
            finish();
            break;
        }
    }
}

/*
 * Shows one sticker package passed as a serialized intent extra, with its thumbnail, title,
 * description, an Add/Remove button and a four-column grid of its sticker URLs. The button toggles
 * the package in StickerPackageCache and relabels itself from the cache state. Long-pressing a
 * sticker, detected by StickerDetailAdapter, previews it through the emoji panel, enters selection
 * mode and switches the grid to the handler's gridTouchListener. Releasing, pressing back or
 * tapping the package card ends the preview. Any scroll of the outer view locks adapter touches,
 * so a pending long press is cancelled until the next release.
 */
package com.ralvarix.omnichat.revamp.sticker.stickerDetail.activity;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.sticker.stickerDetail.adapter.StickerDetailAdapter;
import com.ralvarix.omnichat.revamp.sticker.stickerDetail.touch.StickerGridTouchHandler;
import com.ralvarix.omnichat.revamp.sticker.stickerStore.model.StickerPackage;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.StickerPackageCache;

import java.util.ArrayList;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import lib.lhh.fiv.library.FrescoImageView;

public class StickerStoreDetailActivity extends BaseActivity implements View.OnClickListener {

    public RecyclerView stickerRecycler;

    private NestedScrollView scrollView;
    private FrescoImageView thumbnailView;
    private TextView titleView, descriptionView;
    private Button downloadButton;
    private StickerPackage stickerPackage;
    private CardView stickerCard;

    /**
     * Created in onCreate and rebound to this activity in onResume; supplies the two touch
     * listeners that the grid and scroll view are switched between.
     */
    StickerGridTouchHandler controller;

    public StickerDetailAdapter stickerAdapter;
    public EmojIconActions emojiPanel;
    /**
     * Backs the adapter; long-press positions index into this list to pick the previewed URL.
     */
    public ArrayList<String> selectedStickers = new ArrayList<>();


    public boolean inSelectionMode = false;
    /**
     * -2 means no sticker is selected; clearSelection resets it to this value.
     */
    public int selectedPosition = -2;
    public int pendingPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.logScreenView(this.getClass().getSimpleName());
        controller = new StickerGridTouchHandler(this);
        // Without a package there is nothing to show, so the activity finishes before any view
        // lookup.
        stickerPackage = (StickerPackage)getIntent().getSerializableExtra("EXTRA_STICKER_PACKAGE");
        if ( stickerPackage == null){
            finish();
            return;
        }else{
            setToolbarTitle(stickerPackage.title);
        }

        scrollView = (NestedScrollView)findViewById(R.id.scroll_view_sticker_detail);
        thumbnailView = (FrescoImageView)findViewById(R.id.image_view_sticker_package_thumbnail);
        titleView = (TextView)findViewById(R.id.text_view_package_title);
        descriptionView = (TextView)findViewById(R.id.text_view_package_description);
        downloadButton = (Button)findViewById(R.id.button_download_package);
        stickerCard = (CardView) findViewById(R.id.card_view_sticker_package);
        stickerRecycler = (RecyclerView)findViewById(R.id.recycler_view_stickers);
        // Nested scrolling is off so the grid moves with the outer NestedScrollView instead of
        // scrolling by itself.
        stickerRecycler.setNestedScrollingEnabled(false);
        updateDownloadButton();

        emojiPanel = new EmojIconActions(this);

        stickerRecycler.setHasFixedSize(true);
        stickerRecycler.setLayoutManager(new GridLayoutManager(this,4));
        stickerAdapter = new StickerDetailAdapter(this) {
            @Override
            public final void onItemLongPress(int position) {
                emojiPanel.showPreview(selectedStickers.get(position));
                inSelectionMode = true;
                stickerRecycler.setOnTouchListener(controller.gridTouchListener);
                selectedPosition = position;

            }

            @Override
            public final void onTouchReleased() {
                stickerAdapter.setTouchLocked(false);
                clearSelection();
                stickerRecycler.setOnTouchListener(controller.restoreTouchListener);
            }
        };

        stickerRecycler.setOnTouchListener(controller.restoreTouchListener);
        scrollView.setOnTouchListener(controller.restoreTouchListener);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public final void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any scroll change locks touches, which also cancels a pending long-press timer
                // in the adapter.
                stickerAdapter.setTouchLocked(true);
            }
        });

        selectedStickers.addAll(stickerPackage.stickers);


        stickerAdapter.setItems(selectedStickers);
        stickerRecycler.setAdapter(stickerAdapter);

        stickerRecycler.setFocusable(false);
        scrollView.fullScroll(View.FOCUS_UP);

        //load data
        int thumbnailSize = AppUtils.getScreenSize(activityContext).x / 5;
        // The thumbnail is resized to a fifth of the screen width, e.g. 216 px on a 1080 px wide
        // screen, the same size the adapter uses for grid images.
        Ion.with(thumbnailView).placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder).resize(thumbnailSize, thumbnailSize).load(stickerPackage.thumbnail);
        titleView.setText(stickerPackage.title);
        descriptionView.setText(stickerPackage.description);
        downloadButton.setOnClickListener(this);
        stickerCard.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the handler if it is missing, otherwise points it back at this activity
        // instance.
        if(controller == null){
            controller = new StickerGridTouchHandler(this);
        }else{
            controller.activity = this;
        }
    }

    private void updateDownloadButton(){
        // The label shows the action a click will take: Remove when the package is already cached,
        // Add otherwise.
        if(StickerPackageCache.isStickerPackageSaved(activityContext,stickerPackage)){
            downloadButton.setText(getString(R.string.remove));
            downloadButton.setBackgroundResource(R.drawable.btn_cancel_selector);
        }else{
            downloadButton.setText(getString(R.string.add));
            downloadButton.setBackgroundResource(R.drawable.btn_pill_selector);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_download_package:
                // Toggles the cache entry, then rereads the cache to relabel the button.
                if(!StickerPackageCache.isStickerPackageSaved(activityContext,stickerPackage)){
                    StickerPackageCache.saveStickerPackage(activityContext,stickerPackage);
                }else{
                    StickerPackageCache.deleteStickerPackage(activityContext,stickerPackage);
                }
                updateDownloadButton();
                break;
            case R.id.card_view_sticker_package:
                // Tapping the card only dismisses an open preview; outside selection mode it does
                // nothing.
                if(inSelectionMode) {
                    clearSelection();
                }
                break;
        }
    }

    /**
     * Hides the preview and resets selection state; it does not restore the grid listener, which
     * onTouchReleased does.
     */
    public final void clearSelection() {
        emojiPanel.hidePreview();
        inSelectionMode = false;
        selectedPosition = -2;
    }


    @Override
    public void onBackPressed() {
        // Back first dismisses an open preview, and only leaves the screen when nothing is
        // selected.
        if (inSelectionMode) {
            clearSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_sticker_store_detail;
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

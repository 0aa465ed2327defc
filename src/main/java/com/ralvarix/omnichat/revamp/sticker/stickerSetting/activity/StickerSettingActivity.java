/*
 * Shows the sticker packages in a vertical list whose rows can be swiped and dragged by a handle.
 * Each onResume fetches packages through StickerSettingHelper, builds a fresh adapter over
 * stickerPackages and re-attaches a new ItemTouchHelper. The adapter forwards removals and detail
 * opens to the helper. Drag starts requested by rows arrive through onItemSelected.
 */
package com.ralvarix.omnichat.revamp.sticker.stickerSetting.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.sticker.stickerSetting.adapter.StickerSettingAdapter;
import com.ralvarix.omnichat.revamp.sticker.stickerSetting.callbacks.StickerSettingHelper;
import com.ralvarix.omnichat.revamp.sticker.stickerStore.model.StickerPackage;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.widgets.touch.SwipeDragCallback;
import com.ralvarix.omnichat.widgets.touch.ViewHolderListener;

import java.util.ArrayList;

public class StickerSettingActivity extends BaseActivity implements ViewHolderListener {
    private RecyclerView recyclerView;
    public StickerSettingAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Passed to each new adapter, which copies it and also swaps entries in this list when rows
     * are moved.
     */
    public ArrayList<StickerPackage> stickerPackages = new ArrayList<>();
    StickerSettingHelper stickerController;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_sticker_settings;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.sticker_settings);
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }


    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives RESULT_OK
        // on back.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.logScreenView(getClass().getSimpleName());
        stickerController = new StickerSettingHelper(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A kept helper is pointed back at this instance.
        if (stickerController == null)
            stickerController = new StickerSettingHelper(this);
        else
            stickerController.activity = this;

        // Fetching must come before the adapter is built, because the adapter copies the list in
        // its constructor.
        stickerController.fetchPackages();
        adapter = new StickerSettingAdapter(this, this, stickerPackages) {

            @Override
            public final void onPackageRemoved(final StickerPackage stickerPackage) {
                stickerController.onPackageRemoved(stickerPackage);
            }

            @Override
            public final void onOpenDetail(final int position) {
                stickerController.openDetail(position);
            }
        };
        recyclerView.setAdapter(adapter);
        // The old helper is detached first so two helpers never both handle gestures on the same
        // recycler.
        if (itemTouchHelper != null)
            itemTouchHelper.attachToRecyclerView(null);
        SwipeDragCallback swipeDragCallback = new SwipeDragCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(swipeDragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // The empty-state layout follows the list size after the fetch.
        showNoDataLayout(stickerPackages.size() == 0);
    }

    @Override
    public final void onItemSelected(RecyclerView.ViewHolder dragAnchorHolder) {
        // Relies on onResume having created itemTouchHelper.
        itemTouchHelper.startDrag(dragAnchorHolder);
    }
}

/*
 * Shows the user's favourite stickers in a two-column grid and lets the user add new ones or
 * remove a selection. onCreate builds the views, wires the add button to a gallery-or-camera
 * choice dialog and asks AddStickerPresenter to load the list. The presenter reaches back through
 * its activity field, which onResume points at the current instance. The static multiSelectMode
 * flag is shared with StickerAdapter: the options-menu item toggles it, and while it is on, grid
 * taps toggle each FavSticker's selected flag and the bottom bar's delete button hands removal to
 * FavStickerRemover. Picker results reach the presenter through picker.listener, set in onResume.
 */
package com.ralvarix.omnichat.revamp.sticker.addSticker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.joanzapata.iconify.widget.IconTextView;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.sticker.addSticker.adapter.StickerAdapter;
import com.ralvarix.omnichat.revamp.sticker.addSticker.presenter.AddStickerPresenter;
import com.ralvarix.omnichat.revamp.sticker.addSticker.presenter.StickerSourceChoiceCallback;
import com.ralvarix.omnichat.revamp.sticker.addSticker.presenter.FavStickerRemover;
import com.ralvarix.omnichat.revamp.sticker.addSticker.model.FavSticker;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import android.view.animation.BounceInterpolator;

import java.util.ArrayList;

public class AddStickerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so StickerAdapter reads the same flag on every bind and the flag outlives this
     * instance; onCreate resets it to false so a new screen starts outside selection mode.
     */
    public static boolean multiSelectMode = false;
    /**
     * StickerAdapter is given this same list instance, not a copy, so the title count, the
     * selection toggles and the delete check all read the data the grid shows.
     */
    public ArrayList<FavSticker> stickers = new ArrayList<>();
    public StickerAdapter stickerAdapter;
    private AddStickerPresenter presenter;
    private FloatingActionButton fabScrollDown;
    private RecyclerView recyclerView;
    private LinearLayout bottomView;
    private TextView deleteButton;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_add_sticker;
    }

    @Override
    public final String getToolbarTitle() {
        return getTitleWithCount();
    }

    public final String getTitleWithCount() {
        // Counts every loaded sticker, not only the selected ones; for example, with 6 stickers
        // the string "6" is formatted into the add_stickers text.
        return String.format(getString(R.string.add_stickers), String.valueOf(stickers.size()));
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set only when the presenter has flagged an upload; otherwise the result
        // stays at whatever was set before, by default RESULT_CANCELED.
        if (this.presenter.uploaded) {
            AddStickerActivity.this.setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    private View.OnClickListener attachOptionsListener = new View.OnClickListener() {

        @Override
        public final void onClick(View view) {
            final AddStickerPresenter presenter = AddStickerActivity.this.presenter;
            ArrayList<String> arrayList = new ArrayList<>();
            // The dialog lists gallery first and camera second, and StickerSourceChoiceCallback
            // handles the choice.
            arrayList.add(presenter.activity.getString(R.string.chat_main_image_attachment_option_gallery));
            arrayList.add(presenter.activity.getString(R.string.chat_main_image_attachment_option_camera));
            // The dialog is shown on presenter.activity, which onResume keeps pointed at the live
            // instance.
            DialogUtils.showListDialog(presenter.activity, R.string.chat_main_image_attachment_option, arrayList, new StickerSourceChoiceCallback(presenter));
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AnalyticsUtils.logScreenView(getClass().getSimpleName());
        presenter = new AddStickerPresenter(this);
        AddStickerActivity.multiSelectMode = false;

        this.fabScrollDown = (FloatingActionButton) findViewById(R.id.floating_action_button_scoll_down);
        this.fabScrollDown.setImageDrawable(new IconDrawable(this, MaterialCommunityIcons.mdi_plus).colorRes(android.R.color.white).actionBarSize());
        this.fabScrollDown.setOnClickListener(attachOptionsListener);

        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view_sticker);
        this.bottomView = (LinearLayout) findViewById(R.id.linear_layout_bottom_view);
        this.deleteButton = (TextView) findViewById(R.id.button_delete);
        // The delete bar stays hidden until the manage menu item turns on multi-select mode.
        this.bottomView.setVisibility(View.GONE);
        this.deleteButton.setOnClickListener(this);
        this.stickerAdapter = new StickerAdapter(this, this.stickers);
        this.recyclerView.setAdapter(this.stickerAdapter);
        // Two columns, matching the half-screen-wide cells StickerAdapter computes and its
        // odd-position border treatment.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.activityContext, 2));

        // Item taps go through ItemClickSupport rather than per-view listeners; outside
        // multi-select mode they have no effect.
        ItemClickSupport.attachTo(this.recyclerView).onItemClickListener = this.itemClickListener;
        // Loading starts only after the adapter is attached, so results can be shown through it.
        presenter.loadFavStickers();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reuses the presenter from onCreate and rebinds it to this instance; the null branch
        // creates one as a fallback.
        if (presenter == null) presenter = new AddStickerPresenter(this);
        else presenter.activity = this;
        // Set on every resume so picker results reach the presenter's listener.
        picker.listener = presenter.pickerListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the picker consumes the result, neither activityDelegate nor the superclass sees
        // it.
        if (picker.handleResult(requestCode, resultCode, data)) return;
        activityDelegate.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public final void onItemClick(RecyclerView recyclerView, int i, View view) {
            // Outside multi-select mode a tap is ignored; inside it, the model flag and the
            // checkbox view are flipped together, the check glyph is set or cleared and bounced,
            // and the title is recomputed.
            if (AddStickerActivity.multiSelectMode){
                if (stickers.get(i).getIsSelected()){
                    stickers.get(i).setSelected(false);
                    ((IconTextView)view.findViewById(R.id.checkbox)).setSelected(false);
                }else {
                    stickers.get(i).setSelected(true);
                    ((IconTextView)view.findViewById(R.id.checkbox)).setSelected(true);
                }
                Animation animation = AnimationUtils.loadAnimation(activityContext, R.anim.bounce);
                BounceInterpolator interpolator = new BounceInterpolator();
                animation.setInterpolator(interpolator);
                ((IconTextView)view.findViewById(R.id.checkbox)).setText(stickers.get(i).getIsSelected() ? "{mdi-check}" : "");
                ((IconTextView)view.findViewById(R.id.checkbox)).startAnimation(animation);
                AddStickerActivity.this.setToolbarTitle(getTitleWithCount());
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.getMenuInflater().inflate(R.menu.menu_sticker_store, menu);
        this.setMenuItemTitle(R.id.menu_settings, this.getString(AddStickerActivity.multiSelectMode ? R.string.multi_usage_done : R.string.manage));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_settings) {
            // Leaving multi-select shows the add button again, clears every selection, rebinds so
            // the checkboxes hide, hides the delete bar and restores the menu label.
            if (AddStickerActivity.multiSelectMode) {
                AddStickerActivity.multiSelectMode = false;
                fabScrollDown.show();
                for (int i = 0; i < this.stickers.size(); ++i) {
                    this.stickers.get(i).setSelected(false);
                }
                // updateStickers posts notifyDataSetChanged, so each cell rebinds and reads the
                // now-false flag.
                this.stickerAdapter.updateStickers(this.stickers);
                bottomView.setVisibility(View.GONE);
                this.setMenuItemTitle(R.id.menu_settings, getString(R.string.manage));
                setToolbarTitle(getTitleWithCount());
            } else {
                // Entering multi-select also clears earlier selections first, so every session
                // starts with nothing selected.
                AddStickerActivity.multiSelectMode = true;
                fabScrollDown.hide();
                bottomView.setVisibility(View.VISIBLE);
                for (int i = 0; i < this.stickers.size(); ++i) {
                    this.stickers.get(i).setSelected(false);
                }
                this.stickerAdapter.updateStickers(this.stickers);
                this.setMenuItemTitle(R.id.menu_settings, getString(R.string.multi_usage_done));
                setToolbarTitle(getTitleWithCount());
            }
        }
        // Every item, this one included, is also passed to the superclass.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_delete){
            boolean hasSelected = false;
            // Scans the whole list; a single selected sticker is enough to proceed.
            for (int i = 0; i < this.stickers.size(); ++i) {
                if (stickers.get(i).getIsSelected()) hasSelected = true;
            }

            // nothing to remove unless at least one sticker is selected
            if(hasSelected) {
                // FavStickerRemover performs the removal and is posted to the presenter's
                // activity.
                presenter.activity.runOnUiThread(new FavStickerRemover(presenter));
            }
        }
    }
}

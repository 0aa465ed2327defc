/*
 * Binds each FavSticker to a square grid cell whose side is half the screen width, loads its image
 * from the sticker URL with Ion and draws an inset stroke border around it. The adapter holds the
 * caller's list by reference and reads the static AddStickerActivity.multiSelectMode on every bind
 * to decide whether the checkbox overlay is visible and checked. Checkbox taps toggle the
 * sticker's selected flag directly, and updateStickers swaps the list and posts a full refresh on
 * the UI thread.
 */
package com.ralvarix.omnichat.revamp.sticker.addSticker.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.koushikdutta.ion.Ion;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.sticker.addSticker.activity.AddStickerActivity;
import com.ralvarix.omnichat.revamp.sticker.addSticker.adapter2.StickerViewHolder;
import com.ralvarix.omnichat.revamp.sticker.addSticker.model.FavSticker;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DensityUtils;

import java.util.ArrayList;

public final class StickerAdapter extends RecyclerView.Adapter {
    /**
     * Replaced by the constructor and by updateStickers; if a caller passes null, getItemCount
     * reports 0.
     */
    ArrayList<FavSticker> stickers = new ArrayList<>();
    /**
     * Set once in the constructor; on a screen 1080 pixels wide it is 540, which makes the
     * checkbox 135 pixels square.
     */
    private int itemSize = 0;
    private Context context;

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        final StickerViewHolder sticker = (StickerViewHolder) viewHolder;
        sticker.root.getLayoutParams().width = itemSize;
        sticker.root.getLayoutParams().height = itemSize;
        sticker.root.requestLayout();

        // Hidden first on every bind, because a recycled holder may still show a checkbox from an
        // earlier bind in multi-select mode.
        sticker.checkbox.setVisibility(View.GONE);
        sticker.checkbox.getLayoutParams().width = itemSize / 4;
        sticker.checkbox.getLayoutParams().height = itemSize / 4;
        sticker.checkbox.requestLayout();

        if (AddStickerActivity.multiSelectMode){
            sticker.checkbox.setVisibility(View.VISIBLE);
            sticker.checkbox.setText(stickers.get(i).getIsSelected() ? "{mdi-check}" : "");
            sticker.checkbox.setSelected(stickers.get(i).getIsSelected());
        }
        // Toggles the model flag at the bound position and mirrors it on the checkbox's selected
        // state and glyph.
        sticker.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stickers.get(i).getIsSelected()){
                    stickers.get(i).setSelected(false);
                    sticker.checkbox.setSelected(stickers.get(i).getIsSelected());
                }else {
                    stickers.get(i).setSelected(true);
                    sticker.checkbox.setSelected(stickers.get(i).getIsSelected());
                }
                sticker.checkbox.setText(stickers.get(i).getIsSelected() ? "{mdi-check}" : "");
            }
        });

        // Resized to an itemSize square; the placeholder shows both while loading and on error.
        Ion.
                with(sticker.image).
                placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .resize(itemSize, itemSize)
                .load(stickers.get(i).getUrl());

        // Applied to every cell first.
        AppUtils.setInsetStrokeBackground(sticker.root, context, DensityUtils.getColor(context), -2, -2, 1, 1);

        // (i + 1) % 2 == 0 holds for positions 1, 3, 5 and so on. Those cells get the stroke
        // again with -2 instead of 1 as the third inset.
        if ((i + 1) % 2 == 0) {
            AppUtils.setInsetStrokeBackground(sticker.root, context, DensityUtils.getColor(context), -2, -2, -2, 1);
        }
    }

    /**
     * The context must be an Activity, because updateStickers casts it to post work to the UI
     * thread.
     */
    public StickerAdapter(Context context, ArrayList<FavSticker> arrayList) {
        this.context = context;
        this.stickers = arrayList;
        // square cells, half the screen width each
        this.itemSize = AppUtils.getScreenSize(context).x / 2;
    }

    @Override
    public final int getItemCount() {
        if (stickers == null) {
            return 0;
        } else {
            return stickers.size();
        }
    }

    /**
     * The list is replaced at once but the refresh is posted, so this can be called from a
     * background thread; a non-Activity context makes the cast throw.
     */
    public final void updateStickers(ArrayList<FavSticker> arrayList) {
        this.stickers = arrayList;
        ((Activity) this.context).runOnUiThread(new Runnable() {

            @Override
            public final void run() {
                StickerAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new StickerViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_add_sticker, viewGroup, false));
    }
}

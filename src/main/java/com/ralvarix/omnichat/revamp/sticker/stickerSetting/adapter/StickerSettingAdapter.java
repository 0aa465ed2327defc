/*
 * Backs the sticker-settings list. It keeps its own copy of the packages plus a reference to the
 * caller's list. Moves swap entries in both lists, while swipes and remove clicks change only the
 * copy. Each row shows a thumbnail, title, description, an add/remove button and a drag handle,
 * and tapping the card opens the detail for the row's current position. When a drag ends, the new
 * order of package ids is written to preferences under a per-user key, but only if a stored order
 * already exists. Subclasses supply onPackageRemoved and onOpenDetail.
 */
package com.ralvarix.omnichat.revamp.sticker.stickerSetting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.sticker.stickerSetting.model.StickerPackageIdCover;
import com.ralvarix.omnichat.revamp.sticker.stickerStore.model.StickerPackage;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;
import com.ralvarix.omnichat.utils.StickerPackageCache;
import com.ralvarix.omnichat.widgets.touch.DragStateListener;
import com.ralvarix.omnichat.widgets.touch.ItemTouchListener;
import com.ralvarix.omnichat.widgets.touch.ViewHolderListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

public abstract class StickerSettingAdapter extends RecyclerView.Adapter implements ItemTouchListener {

    /**
     * The list actually displayed; getItemCount and binding read only this copy.
     */
    private final List<StickerPackage> packages = new ArrayList<>();
    /** The caller's list, kept in this adapter's order so that a position means the same package in both. */
    private final List<StickerPackage> callerPackages;
    private Context context;
    int thumbnailSize;
    private ViewHolderListener dragStartListener;

    public StickerSettingAdapter(Context context, ViewHolderListener dragStartListener, List<StickerPackage> packages) {
        this.dragStartListener = dragStartListener;
        this.context = context;
        this.packages.addAll(packages);
        this.callerPackages = packages;
        Point point = AppUtils.getScreenSize(context);
        // Thumbnails are a fifth of the screen width, for example 216 px on a 1080 px screen.
        thumbnailSize = point.x / 5;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StickerViewHolder vh = new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_setting, parent, false));
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        StickerViewHolder stickerViewHolder = ((StickerViewHolder) holder);
        stickerViewHolder.bindPackage(stickerViewHolder, packages.get(position), position);
    }

    @Override
    public final void onItemSwiped(int position) {
        // Only a saved package is removed; for an unsaved one the list is left unchanged. The
        // callback receives the package before it is taken out of the copy; the caller's list is
        // not touched.
        if (StickerPackageCache.isStickerPackageSaved(context, packages.get(position))) {
            StickerPackageCache.deleteStickerPackage(context, packages.get(position));
            onPackageRemoved(packages.get(position));
            packages.remove(position);
            notifyItemRemoved(position);
        }
    }


    @Override
    public final boolean onItemMove(int fromPosition, int toPosition) {
        // Both lists are swapped so a position names the same package in each; moving 2 to 3
        // exchanges entries 2 and 3 in both.
        Collections.swap(packages, fromPosition, toPosition);
        Collections.swap(callerPackages, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }


    public final class StickerViewHolder extends RecyclerView.ViewHolder implements DragStateListener {

        protected CardView cardView;
        protected View rootView;
        protected FrescoImageView thumbnail;
        protected TextView title;
        protected TextView description;
        protected Button downloadButton;
        protected ImageView handleButton;


        public StickerViewHolder(View v) {
            super(v);
            // A failed lookup is printed and leaves the remaining fields null.
            try {
                rootView = v;
                thumbnail = v.findViewById(R.id.thumbnail);
                title = v.findViewById(R.id.title);
                description = v.findViewById(R.id.description);
                downloadButton = v.findViewById(R.id.download_btn);
                cardView = v.findViewById(R.id.cardView);
                handleButton = v.findViewById(R.id.handle_btn);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        public final void bindPackage(final RecyclerView.ViewHolder holder, final StickerPackage stickerPackage, final int position) {

            try {

                Ion.with(thumbnail).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).resize(thumbnailSize, thumbnailSize).load(stickerPackage.thumbnail);
                title.setText(stickerPackage.title);
                description.setText(stickerPackage.description);
                // The click toggles the cached state; removing also reports the package and drops
                // it from this adapter's copy.
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!StickerPackageCache.isStickerPackageSaved(context, stickerPackage)) {
                            StickerPackageCache.saveStickerPackage(context, stickerPackage);
                        } else {
                            StickerPackageCache.deleteStickerPackage(context, stickerPackage);
                            onPackageRemoved(stickerPackage);
                            packages.remove(stickerPackage);
                        }
                    }
                });

                // The label and background reflect whether the package was saved at bind time.
                if (StickerPackageCache.isStickerPackageSaved(context, stickerPackage)) {
                    downloadButton.setText(context.getString(R.string.remove));
                    downloadButton.setBackgroundResource(R.drawable.btn_cancel_selector);

                } else {
                    downloadButton.setText(context.getString(R.string.add));
                    downloadButton.setBackgroundResource(R.drawable.btn_pill_selector);
                }

                handleButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Pressing the handle asks the listener to start a drag; returning false
                        // lets the event continue.
                        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            dragStartListener.onItemSelected(holder);
                        }
                        return false;
                    }
                });

                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This is the holder's current position in the adapter.
                        int currentPosition = getAdapterPosition();
                        // NO_POSITION comes up while the holder is being removed or laid out, and
                        // such clicks are ignored.
                        if (currentPosition != RecyclerView.NO_POSITION) {
                            onOpenDetail(currentPosition);
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public final void onDragStarted() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public final void onDragFinished() {
            // Zero is a fully transparent colour, clearing the drag highlight.
            itemView.setBackgroundColor(0);
            Context context = StickerSettingAdapter.this.context;
            List<StickerPackage> list = StickerSettingAdapter.this.packages;
            String userId = UserUtils.getUserId(context);
            // Order is saved only for a non-empty user id other than "0".
            if (!TextUtils.isEmpty(userId) && (!TextUtils.isEmpty(userId) && !userId.equals("0"))) {
                String userPrefContent = PrefsUtil.getString(context, "KEY_STICKER_SORT_" + userId);
                // Nothing is written when no stored order exists yet for this user.
                if (!TextUtils.isEmpty(userPrefContent)) {
                    StickerPackageIdCover userStickerOrder = new Gson().fromJson(userPrefContent, StickerPackageIdCover.class);
                    if (userStickerOrder != null) {
                        // Stored ids are replaced by the copy's current order, so [A, B, C]
                        // becomes [A.id, B.id, C.id] serialised back as JSON.
                        userStickerOrder.stickerPackageIdArrayList.clear();
                        Iterator<StickerPackage> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            StickerPackage sp = iterator.next();
                            userStickerOrder.stickerPackageIdArrayList.add(sp.id);
                        }
                        Gson gson = new Gson();
                        PrefsUtil.putString(context, "KEY_STICKER_SORT_" + userId, gson.toJson(userStickerOrder, StickerPackageIdCover.class));
                    }
                }

            }
        }
    }

    /**
     * Called with the package being removed, from a swipe or a remove click.
     */
    public abstract void onPackageRemoved(StickerPackage stickerPackage);

    /**
     * Receives the holder's adapter position at the moment of the click.
     */
    public abstract void onOpenDetail(int position);
}

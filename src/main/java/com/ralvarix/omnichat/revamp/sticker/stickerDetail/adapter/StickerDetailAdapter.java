/*
 * Abstract grid adapter that loads each sticker URL into a square image a fifth of the screen wide
 * and turns raw touches into long-press and release callbacks. A press starts a single
 * adapter-wide 500 ms CountDownTimer; if it finishes while touches are unlocked, onItemLongPress
 * receives the item position, and a release cancels the timer and calls onTouchReleased.
 * setTouchLocked lets the owner suppress long presses, cancelling a running timer when locking.
 * Subclasses supply both callbacks.
 */
package com.ralvarix.omnichat.revamp.sticker.stickerDetail.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.headerfooter.adapter.HeaderFooterRecyclerAdapter;
import com.koushikdutta.ion.Ion;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.utils.AppUtils;

import lib.lhh.fiv.library.FrescoImageView;

public abstract class StickerDetailAdapter extends HeaderFooterRecyclerAdapter<RecyclerView.ViewHolder,String,String,String> {

    /**
     * While true, presses start no timer and are handled as releases, and a timer that finishes
     * does not report a long press.
     */
    boolean touchLocked;
    /**
     * Shared by every view holder, so at most one long-press countdown runs at a time; null means
     * none is pending.
     */
    private CountDownTimer longPressTimer;
    private final String tag = StickerDetailAdapter.class.getName();
    private Context context;
    private int thumbnailSize;

    public StickerDetailAdapter(Context context) {
        this.context = context;
        // e.g. a 1080 px wide screen gives 216 px image loads.
        thumbnailSize = AppUtils.getScreenSize(context).x / 5;

    }

    @Override
    public final RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        // Header, item and footer holders all use StickerViewHolder, whose constructor looks up
        // image_view_sticker in the inflated layout.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sticker_store_detail,null);
        StickerViewHolder stickerViewHolder = new StickerViewHolder(view);
        return stickerViewHolder;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sticker_store_detail, null);
        StickerViewHolder stickerViewHolder = new StickerViewHolder(view);
        return stickerViewHolder;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_loadmore, null);
        StickerViewHolder stickerViewHolder = new StickerViewHolder(view);
        return stickerViewHolder;
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, int i) {
        ((StickerViewHolder)holder).bindSticker(getItem(i),i);
    }



    public final class StickerViewHolder extends RecyclerView.ViewHolder{

        protected View rootView;
        protected FrescoImageView stickerImage;

        public StickerViewHolder(View itemView) {
            super(itemView);
            try {
                rootView = itemView;

                stickerImage = (FrescoImageView) itemView.findViewById(R.id.image_view_sticker);

                //set size dynamically
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) stickerImage.getLayoutParams();
                // Width and height both become a fifth of the screen width; the cast above assumes
                // a LinearLayout parent, and any failure is printed and leaves the holder unsized.
                layoutParams.width = AppUtils.getScreenSize(context).x / 5;
                layoutParams.height = AppUtils.getScreenSize(context).x / 5;
                stickerImage.setLayoutParams(layoutParams);

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        public final void bindSticker(final String sticker, final int position){
            try {


                // The placeholder shows while loading and on error; the load is resized to
                // thumbnailSize in both dimensions.
                Ion.with(stickerImage).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).resize(thumbnailSize, thumbnailSize).load(sticker);

                stickerImage.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public final boolean onTouch(View view, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                if (!touchLocked) {
                                    // Starts a 500 ms countdown unless one is already running;
                                    // onTick is empty, so the 1000 ms interval has no effect, and
                                    // the event is consumed either way.
                                    if (longPressTimer == null) {
                                        //start
                                        longPressTimer = new CountDownTimer(500l, 1000l) {
                                            @Override
                                            public final void onTick(long millisUntilFinished) {

                                            }

                                            @Override
                                            public final void onFinish() {
                                                // Re-checked at finish so a lock set during the
                                                // countdown still suppresses the callback; the timer
                                                // is then cleared so the next press can start
                                                // another.
                                                if (!touchLocked) {
                                                    onItemLongPress(position);
                                                }

                                                longPressTimer.cancel();
                                                longPressTimer = null;
                                            }
                                        }.start();

                                    }
                                    return true;
                                }
                                // while touches are locked, a press is handled like a release

                            case MotionEvent.ACTION_UP:
                                // Cancelling here means a release within 500 ms of the press never
                                // reaches onItemLongPress, while onTouchReleased runs on each
                                // ACTION_UP, long press or not.
                                if(longPressTimer != null){
                                    longPressTimer.cancel();
                                    longPressTimer = null;
                                }
                                onTouchReleased();
                                return true;
                        }
                        // Other actions such as moves are left unconsumed.
                        return false;
                    }


                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    public abstract void onItemLongPress(int position);

    public abstract void onTouchReleased();

    /**
     * Locking also drops a pending countdown, so a press followed by a scroll never turns into a
     * long press; unlocking leaves nothing to resume.
     */
    public final void setTouchLocked(boolean touchLocked){
        this.touchLocked = touchLocked;
        if (this.touchLocked && longPressTimer != null) {
            longPressTimer.cancel();
            longPressTimer = null;
        }
    }



}

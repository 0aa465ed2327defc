/*
 * Stand-in for eicky ViewPagerGallery (no public coordinates, not served): a ViewPager of cards, the neighbours of
 * the current card peeking at the sides; a ViewPagerGalleryListener fills each card.
 */
package com.eicky;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewPagerGallery extends ViewPager {
    private final float density;

    public ViewPagerGallery(Context context) {
        this(context, null);
    }

    public ViewPagerGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        int side = (int) (32 * density);
        setPadding(side, 0, side, 0);
        setClipToPadding(false);
        setPageMargin((int) (12 * density));
    }

    /** Shows count cards, each filled by listener, which then hears that the cards are ready. */
    public void setAdapter(final int count, final Context context, final ViewPagerGalleryListener listener) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View card = makeCard(context, position, listener);
                container.addView(card);
                return card;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        listener.onCardsReady();
    }

    private View makeCard(Context context, int position, ViewPagerGalleryListener listener) {
        int pad = (int) (16 * density);
        FrameLayout card = new FrameLayout(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.WHITE);
        shape.setCornerRadius(pad / 2f);
        card.setBackground(shape);
        card.setClipToOutline(true);
        ImageView cover = new ImageView(context);
        card.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(context);
        int iconSize = (int) (48 * density);
        row.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, 0, 0);
        TextView name = new TextView(context);
        name.setTextSize(18);
        name.setTextColor(Color.BLACK);
        TextView desc1 = new TextView(context);
        TextView desc2 = new TextView(context);
        texts.addView(name);
        texts.addView(desc1);
        texts.addView(desc2);
        row.addView(texts);
        card.addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        View clickArea = new View(context);
        card.addView(clickArea, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.bindCard(position, icon, name, desc1, desc2, cover, clickArea);
        return card;
    }
}

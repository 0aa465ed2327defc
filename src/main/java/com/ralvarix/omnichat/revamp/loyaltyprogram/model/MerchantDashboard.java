/*
 * Builds the merchant dashboard tiles from two parallel resource arrays, titles and image ids,
 * matched by index. The first static method walks the titles and creates one tile per index
 * through the second. It marks only the first tile selected, then recycles the typed array.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import android.content.Context;
import android.content.res.TypedArray;

import com.ralvarix.omnichat.R;

import java.util.ArrayList;

public class MerchantDashboard {
    private int img;
    private String title;
    private boolean isSelected = false;

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public static ArrayList<MerchantDashboard> getDashboard(Context context) {
        ArrayList<MerchantDashboard> dashboardArrayList = new ArrayList<>();
        TypedArray drawables = context.getResources().obtainTypedArray(R.array.merchant_dashboard_images);
        // Both arrays are indexed by the same position, so the image array must have at least as
        // many entries as the title array.
        for (int i = 0; i < context.getResources().getStringArray(R.array.merchant_dashboard_items).length; i++) {
            if (i == context.getResources().getStringArray(R.array.merchant_dashboard_items).length + ((i - 1) <= 0 ? 0 : (i - 1)))
                dashboardArrayList.add(null);
            else
                dashboardArrayList.add(getDashboard(context, i, context.getResources().getStringArray(R.array.merchant_dashboard_items), i == 0, drawables));
        }
        // The TypedArray must be recycled once all ids are read, and it is not used after this
        // point.
        drawables.recycle();
        return dashboardArrayList;
    }

    public static MerchantDashboard getDashboard(Context context, int position, String[] merchant_dashboardItems, boolean selected, TypedArray drawables) {
        MerchantDashboard merchantDashboard = new MerchantDashboard();
        // A missing or non-resource entry yields -1 as the image id.
        merchantDashboard.setImg(drawables.getResourceId(position, -1));
        merchantDashboard.setTitle(merchant_dashboardItems[position]);
        merchantDashboard.setIsSelected(selected);
        return merchantDashboard;
    }

}

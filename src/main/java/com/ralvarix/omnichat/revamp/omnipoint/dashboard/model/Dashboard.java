/*
 * Builds the lists of tiles for the dashboard screens from Android resource arrays. Each title
 * string is paired with the drawable id at the same index of a matching typed array. getDashboard
 * makes one tile per dashboard_items entry. getOmniCreditDashboard builds the credit screen's
 * tiles either from one unfiltered pair of arrays or from a shared set plus a currency-specific
 * set chosen by the stored currency preference. Only index 0 of the first array used is marked
 * selected, and tiles compare and hash by title.
 */
package com.ralvarix.omnichat.revamp.omnipoint.dashboard.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.utils.CurrencyPrefs;

import java.util.ArrayList;

public class Dashboard {
    /**
     * These currency codes are compared with CurrencyPrefs.getSelectedCurrency to decide which
     * extra tiles to append.
     */
    public static final String FILTER_CHINA = "CNY";
    public static final String FILTER_MALAYSIA = "MYR";

    private String title;
    private int img;
    private String type;
    /**
     * The builders set this to true only for the tile at index 0 of the first array they read.
     */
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

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }


    public static ArrayList<Dashboard> getDashboard(Context context) {
        ArrayList<Dashboard> items = new ArrayList<>();
        TypedArray imageArray = context.getResources().obtainTypedArray(R.array.dashboard_images);

        // Titles and images are read at the same index i, so the two resource arrays pair up by
        // position.
        for (int i = 0; i < context.getResources().getStringArray(R.array.dashboard_items).length; i++) {
            if (i == context.getResources().getStringArray(R.array.dashboard_items).length ||
                    i == context.getResources().getStringArray(R.array.dashboard_items).length+0)
                items.add(null);
            else
                items.add(getDashboard(context, i, context.getResources().getStringArray(R.array.dashboard_items), i == 0, imageArray));
        }

        // A TypedArray from obtainTypedArray must be recycled after use; it is released only after
        // every tile has read its resource id.
        imageArray.recycle();
        return items;
    }

    public static Dashboard getDashboard(Context context, int i, String[] stringArray, boolean isSelected, TypedArray imageArray) {
        Dashboard item = new Dashboard();
        // An entry that is missing or is not a resource reference gives -1 as the image id.
        item.setImg(imageArray.getResourceId(i, -1));
        item.setTitle(stringArray[i]);
        item.setIsSelected(isSelected);

        return item;
    }

    public static ArrayList<Dashboard> getOmniCreditDashboard(Context context) {
        ArrayList<Dashboard> items = new ArrayList<>();

        // Exclude China and Malaysia filter
        if (context.getResources().getInteger(R.integer.disable_omnipay_filter) == 1) {
            // The loop count comes from the image array, so the title array needs at least as many
            // entries or stringArray[i] goes out of bounds.
            TypedArray imageArray = context.getResources().obtainTypedArray(R.array.omnicredit_without_filter_dashboard_images);
            String[] titleArray = context.getResources().getStringArray(R.array.omnicredit_without_filter_dashboard_items);

            for (int i = 0; i < imageArray.length(); i++) {
                items.add(getOmniCreditDashboard(context, i, titleArray, i == 0, imageArray));
            }

            imageArray.recycle();
            return items;
        }

        // Show the filter matching the selected currency preference
        TypedArray imageArrayOthers = context.getResources().obtainTypedArray(R.array.omnicredit_other_dashboard_images);
        // All three typed arrays are obtained up front and recycled together at the end, including
        // the ones whose loops never run.
        TypedArray imageArrayChina = context.getResources().obtainTypedArray(R.array.omnicredit_china_dashboard_images);
        TypedArray imageArrayMalaysia = context.getResources().obtainTypedArray(R.array.omnicredit_malaysia_dashboard_images);
        String[] titleArrayOthers = context.getResources().getStringArray(R.array.omnicredit_other_dashboard_items);
        String[] titleArrayChina = context.getResources().getStringArray(R.array.omnicredit_china_dashboard_items);
        String[] titleArrayMalaysia = context.getResources().getStringArray(R.array.omnicredit_malaysia_dashboard_items);



        // Other items
        for (int i = 0; i < imageArrayOthers.length(); i++) {
            items.add(getOmniCreditDashboard(context, i, titleArrayOthers, i == 0, imageArrayOthers));
        }

        // With "CNY" stored, the list is the other tiles followed by the China tiles; with "MYR",
        // the Malaysia tiles follow instead; any other code gives only the other tiles.
        String currency = CurrencyPrefs.getSelectedCurrency(context);

        if (currency.equals(FILTER_CHINA)) {
            // China filter
            for (int i = 0; i < imageArrayChina.length(); i++) {
                // Appended tiles pass false, so the first of the other tiles stays the only
                // selected one.
                items.add(getOmniCreditDashboard(context, i, titleArrayChina, false, imageArrayChina));
            }
        }

        if (currency.equals(FILTER_MALAYSIA)) {
            // Malaysia Filter
            for (int i = 0; i < imageArrayMalaysia.length(); i++) {
                items.add(getOmniCreditDashboard(context, i, titleArrayMalaysia, false, imageArrayMalaysia));
            }
        }

        imageArrayOthers.recycle();
        imageArrayChina.recycle();
        imageArrayMalaysia.recycle();

        return items;
    }

    public static Dashboard getOmniCreditDashboard(Context context, int i, String[] stringArray, boolean isSelected, TypedArray imageArray) {
        Dashboard item = new Dashboard();
        item.setImg(imageArray.getResourceId(i, -1));

        // Header items get the country name as title; the item text is kept as type
        if (stringArray[i].equals(context.getString(R.string.china_header_dashboard))) {
            item.setTitle(context.getString(R.string.china));
        }
        else if (stringArray[i].equals(context.getString(R.string.malaysia_header_dashboard))) {
            item.setTitle(context.getString(R.string.malaysia));
        }
        else {
            item.setTitle(stringArray[i]);
        }

        // The type keeps the raw array text, so a header tile can still be recognised by its type
        // after its title is replaced with the country name.
        item.setType(stringArray[i]);
        item.setIsSelected(isSelected);

        return item;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        final Dashboard that = (Dashboard) obj;

        // Two distinct objects with null or empty titles are never equal, while an instance still
        // equals itself through the identity check above. Equal objects share a non-empty title,
        // so their hash codes match.
        if(TextUtils.isEmpty(this.title) || TextUtils.isEmpty(that.title))
            return false;
        else
            return this.title.equals(that.title);
    }

    @Override
    public int hashCode() {
        // A null title hashes to 0.
        return title != null ? title.hashCode() : 0;
    }
}

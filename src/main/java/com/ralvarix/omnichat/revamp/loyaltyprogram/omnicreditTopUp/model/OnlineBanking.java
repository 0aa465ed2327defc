/*
 * Builds the list of online-banking choices shown on the payment screen. The options come from a
 * resource array of drawables. getOnlineBanking makes one entry per array item and marks the first
 * one as selected. Each entry can also keep its view holder, so the selection state and the row
 * can be linked.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model;

import android.content.Context;
import android.content.res.TypedArray;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.viewholder.PaymentOptionViewHolder;

import java.util.ArrayList;

public class OnlineBanking {
    public boolean isSelected = false;

    public int icon;
    /**
     * Marked transient so that Gson, which skips transient fields by default, never serializes the
     * view holder.
     */
    public transient PaymentOptionViewHolder holder;

    public PaymentOptionViewHolder getHolder() {
        return holder;
    }

    public void setHolder(PaymentOptionViewHolder holder) {
        this.holder = holder;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public static ArrayList<OnlineBanking> getOnlineBanking(Context context) {
        ArrayList<OnlineBanking> arrayList = new ArrayList<>();
        TypedArray iconTitleTypedArray = context.getResources().obtainTypedArray(R.array.omnicredit_top_up_online_banking_images);
        // The same array resource is read again as strings, only to get its length, which sets how
        // many entries are built.
        String titleArray[] = context.getResources().getStringArray(R.array.omnicredit_top_up_online_banking_images);
        for (int i = 0; i < titleArray.length; i++) {
            arrayList.add(getOmniCreditTopUpOnlineBanking(context, i, titleArray, iconTitleTypedArray));
        }
        // Recycling must come after the loop, because every getResourceId call reads from this
        // TypedArray.
        iconTitleTypedArray.recycle();
        // If the resource array is empty, this throws IndexOutOfBoundsException.
        arrayList.get(0).setSelected(true);
        return arrayList;
    }

    public static OnlineBanking getOmniCreditTopUpOnlineBanking(Context context, int position, String[] titleArray, TypedArray iconTypedArray) {
        OnlineBanking profileType = new OnlineBanking();
        // An entry that is not a resource reference gets the icon -1.
        profileType.setIcon(iconTypedArray.getResourceId(position, -1));
        return profileType;
    }
}

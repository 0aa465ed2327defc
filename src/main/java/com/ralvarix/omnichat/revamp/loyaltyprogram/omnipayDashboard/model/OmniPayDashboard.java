/*
 * Builds the ordered list of rows for a credit dashboard screen from parallel resource arrays of
 * icons and item strings. The public factory appends the "other" group first, with every entry
 * flagged as header, then either the China or the Malaysia group depending on the stored currency
 * code, and always the member-benefit group last. The private helper turns one array index into a
 * row: it picks the icon, swaps known section-marker strings for localized section titles, and
 * flags the row that shows credit. Rows compare and hash by title only.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnipayDashboard.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.utils.CurrencyPrefs;

import java.util.ArrayList;

public class OmniPayDashboard {

    /**
     * Currency codes compared against the value from CurrencyPrefs to decide which country group
     * is added.
     */
    public static final String FILTER_CHINA = "CNY";
    public static final String FILTER_MALAYSIA = "MYR";
    private boolean isHeader = false;
    private boolean isShowCredit = false;
    private String title;
    private int img;
    private String type;

    public boolean isShowCredit() {
        return isShowCredit;
    }

    public void setShowCredit(boolean showCredit) {
        isShowCredit = showCredit;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static ArrayList<OmniPayDashboard> getOmniCreditDashboard(Context context) {
        ArrayList<OmniPayDashboard> omniPayDashboards = new ArrayList<>();

        TypedArray otherDashboardIcons = context.getResources().obtainTypedArray(R.array.omnicredit_other_dashboard_images);
        TypedArray chinaDashboardIcons = context.getResources().obtainTypedArray(R.array.omnicredit_china_dashboard_images);
        TypedArray malaysiaDashboardIcons = context.getResources().obtainTypedArray(R.array.omnicredit_malaysia_dashboard_images);
        TypedArray benefitDashboardIcons = context.getResources().obtainTypedArray(R.array.omnicredit_member_benefit_dashboard_images);

        String[] otherDashboardStringArrays = context.getResources().getStringArray(R.array.omnicredit_other_dashboard_items);
        String[] chinaDashboardStringArrays = context.getResources().getStringArray(R.array.omnicredit_china_dashboard_items);
        String[] malaysiaDashboardStringArrays = context.getResources().getStringArray(R.array.omnicredit_malaysia_dashboard_items);
        String[] benefitDashboardStringArrays = context.getResources().getStringArray(R.array.omnicredit_member_benefit_dashboard_items);

        // Each loop runs over the icon array's length and reads the string array at the same
        // index, so every item-string array must hold at least as many entries as its icon array.
        for (int i = 0; i < otherDashboardIcons.length(); i++) {
            omniPayDashboards.add(getOmniCreditDashboard(context, i, otherDashboardStringArrays, true, otherDashboardIcons));
        }

        String selectedCurrency = CurrencyPrefs.getSelectedCurrency(context);
        // The stored currency must be non-null here. Because it is a single value, at most one
        // country group is added: "CNY" adds the China rows, "MYR" adds the Malaysia rows, and any
        // other code adds neither.
        if (selectedCurrency.equals(OmniPayDashboard.FILTER_CHINA)) {
            for (int i = 0; i < chinaDashboardIcons.length(); i++) {
                omniPayDashboards.add(getOmniCreditDashboard(context, i, chinaDashboardStringArrays, false, chinaDashboardIcons));
            }
        }

        if (selectedCurrency.equals(OmniPayDashboard.FILTER_MALAYSIA)) {
            for (int i = 0; i < malaysiaDashboardIcons.length(); i++) {
                omniPayDashboards.add(getOmniCreditDashboard(context, i, malaysiaDashboardStringArrays, false, malaysiaDashboardIcons));
            }
        }
        for (int i = 0; i < benefitDashboardIcons.length(); i++) {
            omniPayDashboards.add(getOmniCreditDashboard(context, i, benefitDashboardStringArrays, false, benefitDashboardIcons));

        }
        // All four TypedArrays are recycled only after every loop has finished, because the helper
        // reads icon ids from them while building rows.
        otherDashboardIcons.recycle();
        chinaDashboardIcons.recycle();
        malaysiaDashboardIcons.recycle();
        benefitDashboardIcons.recycle();
        return omniPayDashboards;
    }

    /**
     * Builds one row from position i of the given arrays; isHeader comes from the caller and is
     * stored unchanged.
     */
    private static OmniPayDashboard getOmniCreditDashboard(Context context, int i, String[] stringArrays, boolean isHeader, TypedArray icons) {
        OmniPayDashboard omniPayDashboard = new OmniPayDashboard();
        // If the entry at i is not a resource reference, the fixed fallback value passed here is
        // stored as the image.
        omniPayDashboard.setImg(icons.getResourceId(i, 0xFFFFFFFF));
        // Entries equal to one of the three section-marker strings get a localized section title
        // instead of the raw string. All other entries keep their raw string as the title.
        if (stringArrays[i].equals(context.getString(R.string.china_header_dashboard))) {
            omniPayDashboard.setTitle(context.getString(R.string.omnipay_china));
        } else if (stringArrays[i].equals(context.getString(R.string.malaysia_header_dashboard))) {
            omniPayDashboard.setTitle(context.getString(R.string.omnipay_malaysia));
        } else if (stringArrays[i].equals(context.getString(R.string.member_benefit_header_dashboard))) {
            omniPayDashboard.setTitle(context.getString(R.string.member_benefit));
        } else {
            // Only the entry matching the drawer_omnipay string turns on the credit display for
            // that row.
            if (stringArrays[i].equals(context.getString(R.string.drawer_omnipay))) {
                omniPayDashboard.setShowCredit(true);
            }
            omniPayDashboard.setTitle(stringArrays[i]);
        }
        // The type always keeps the raw array string, even when the title was replaced, so a
        // marker row can still be identified by its type.
        omniPayDashboard.setType(stringArrays[i]);
        omniPayDashboard.setHeader(isHeader);

        return omniPayDashboard;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OmniPayDashboard that = (OmniPayDashboard) o;

        // Two distinct rows are equal only when both titles are non-empty and match. Rows with
        // null or empty titles are equal only to themselves.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(that.title)) {
            return title.equals(that.title);
        }
        return false;
    }

    @Override
    public int hashCode() {

        // Hashes the title alone, which matches equals: rows that compare equal have the same
        // title.
        return title != null ? title.hashCode() : 0;
    }
}

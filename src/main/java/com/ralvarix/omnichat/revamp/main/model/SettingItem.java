/*
 * Builds the settings tab as one flat list: initSettingItem puts the header first, then hands each
 * section to addSection, which adds a separator row before it and turns off its last entry's
 * divider. Resource flags decide the payment and loyalty entries, and the login decides merchant,
 * cashier and agent entries.
 */
package com.ralvarix.omnichat.revamp.main.model;

import android.content.Context;
import android.content.res.Resources;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;

import java.util.ArrayList;

/**
 * One row of the settings tab: the header, a separator (isSplit 1) or an entry that
 * SettingFragment opens by its name.
 */
public class SettingItem {

    public String settingName;
    /** 0 shows no icon. */
    public int settingIcon;
    /**
     * 1 marks a separator row, which has no name or icon; entries keep 0.
     */
    public int isSplit;
    public boolean isShowDivider = true;
    public boolean isHeader;

    /**
     * Sets only the name, read from the string resource, and the icon; the flags keep their
     * defaults, giving a plain entry with a divider.
     */
    private static SettingItem item(Context context, int name, int icon) {
        SettingItem item = new SettingItem();
        item.settingName = context.getString(name);
        item.settingIcon = icon;
        return item;
    }

    private static void addSection(ArrayList<SettingItem> items, ArrayList<SettingItem> section) {
        // An empty section adds nothing, so no separator appears without entries under it.
        if (section.isEmpty()) {
            return;
        }
        // The next separator or the list end already divides, so the last entry drops its own
        // divider.
        section.get(section.size() - 1).isShowDivider = false;
        SettingItem split = new SettingItem();
        split.isSplit = 1;
        items.add(split);
        items.addAll(section);
    }

    /**
     * The entries this user and build have, in sections: the user's own things, the payment
     * features the build enables, the merchant, cashier and agent access the login carries, then
     * reminders.
     */
    public static ArrayList<SettingItem> initSettingItem(Context context, Login login) {
        Resources res = context.getResources();
        // A disable_ integer of 0 turns the feature on; any other value turns it off.
        boolean omnipoint = res.getInteger(R.integer.disable_omnipoint) == 0;
        boolean omnicredit = res.getInteger(R.integer.disable_omnicredit) == 0;
        boolean omniwallet = res.getInteger(R.integer.disable_omniwallet) == 0;

        ArrayList<SettingItem> items = new ArrayList<SettingItem>();
        SettingItem header = new SettingItem();
        header.isHeader = true;
        items.add(header);

        ArrayList<SettingItem> mine = new ArrayList<SettingItem>();
        mine.add(item(context, R.string.drawer_profile_settings, 0));
        mine.add(item(context, R.string.drawer_my_moments, R.drawable.moment));
        mine.add(item(context, R.string.drawer_my_favourites, R.drawable.favorite));
        addSection(items, mine);

        ArrayList<SettingItem> payments = new ArrayList<SettingItem>();
        // Omnipay shows only when both omnipoint and omnicredit are on.
        if (omnipoint && omnicredit) {
            payments.add(item(context, R.string.drawer_omnipay, R.drawable.ic_omnicredit));
        }
        if (res.getBoolean(R.bool.is_red_packet_enable)) {
            payments.add(item(context, R.string.drawer_red_packet_history, R.drawable.ic_red_packet_history));
        }
        if (omnipoint) {
            payments.add(item(context, R.string.drawer_my_vouchers, R.drawable.ic_voucher_small));
        }
        if (omniwallet) {
            payments.add(item(context, R.string.drawer_omnicoin, 0));
        }
        addSection(items, payments);

        ArrayList<SettingItem> access = new ArrayList<SettingItem>();
        if (res.getBoolean(R.bool.is_loyalty_enable)) {
            access.add(item(context, R.string.drawer_my_cards, R.drawable.ic_merchant_loyalty_card));
            // Merchant access needs the loyalty flag and a merchant with a nonzero id; the cashier
            // and agent entries below do not depend on that flag.
            if (login != null && login.merchant != null && login.merchant.getId() != 0L) {
                access.add(item(context, R.string.drawer_merchant_access, R.drawable.ic_merchant_assets));
            }
        }
        if (login != null && login.cashier_merchants != null && !login.cashier_merchants.isEmpty()) {
            access.add(item(context, R.string.drawer_cashier_access, 0));
        }
        if (login != null && login.agent != null) {
            access.add(item(context, R.string.drawer_agent_access, 0));
        }
        addSection(items, access);

        ArrayList<SettingItem> rest = new ArrayList<SettingItem>();
        rest.add(item(context, R.string.drawer_my_reminders, R.drawable.reminder));
        addSection(items, rest);
        // Example: a null login with every feature off gives seven rows: header, separator, the
        // three own entries, separator, reminders.
        return items;
    }
}

/*
 * Builds and drives the main screen's side navigation drawer in its older layout. The drawer has a
 * header with the signed-in user's avatar, name, phone and cover image, and a menu whose entries
 * depend on resource-based feature switches and on the login. When the activity uses its new
 * layout, nearly every method returns early, and setupDrawer selects a tab instead of building a
 * drawer. bindHeader must run before setupDrawer, because the drawer is built once with whatever
 * header view exists at that moment. CoverBitmapLoader fetches the cover on a background thread
 * and stores it in shared fields; the backgroundUpdater runnable reads those fields on the handler
 * to repaint the header, rescheduling itself while a cover is shown.
 */
package com.ralvarix.omnichat.revamp.main.drawer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.omniwallet.activity.OmniWalletActivity;
import com.ralvarix.omnichat.revamp.favourite.activity.MyFavouriteActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.MerchantDashboardActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.MyCardsActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnipayDashboard.activity.OmniPayDashboardActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.activity.RedPacketHistoryActivity;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.meeting.activity.OngoingMeetingActivity;
import com.ralvarix.omnichat.revamp.moment.activity.MyMomentActivity;
import com.ralvarix.omnichat.revamp.omnipoint.voucher.activity.MyVoucherActivity;
import com.ralvarix.omnichat.revamp.profileInfo.activity.ProfileInfoActivity;
import com.ralvarix.omnichat.revamp.qrCode.activity.QRCodeActivity;
import com.ralvarix.omnichat.revamp.reminder.activity.ReminderActivity;
import com.ralvarix.omnichat.revamp.setting.activity.SettingActivity;
import com.ralvarix.omnichat.revamp.showImage.activity.ShowImageActivity;
import com.ralvarix.omnichat.revamp.wallet.activity.WalletListActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.PhoneNumberFormatter;
import com.ralvarix.omnichat.widgets.ColoredBadgeStyle;

import java.util.ArrayList;

public class NavigationDrawerHelper {

    private static final String TAG = "a";

    /**
     * Feature switches read from integer resources: 0 means the feature's menu entries are shown,
     * and any other value hides them. loadFeatureFlags, called from the constructor, overwrites
     * these defaults.
     */
    public int omnicreditDisabled = 0;

    public int omnipointDisabled = 0;

    public int omniwalletDisabled = 0;

    public int advertisementDisabled = 0;

    /**
     * Boolean resource switches: loyaltyEnabled adds the merchant card entries and
     * redPacketEnabled adds the red packet history entry.
     */
    public boolean loyaltyEnabled;

    public boolean redPacketEnabled;

    /**
     * Created once by setupDrawer in the old layout and left null in the new layout; refresh
     * relies on the null to skip rebuilding.
     */
    public com.mikepenz.materialdrawer.Drawer drawer;

    public MainActivity activity;

    /**
     * Captured from the activity's intent handler at construction; header binding, the QR code
     * entry and the settings entry check it for null and skip user-specific work when it is
     * missing.
     */
    public Login login;

    public Runnable backgroundUpdater;

    /**
     * Never assigned in this class; the cover loader starts backgroundUpdater only when it has
     * been set, and the updater reposts itself on it.
     */
    public Handler handler;

    /**
     * Found in the inflated header by bindHeader; the updater switches its image between the
     * loaded cover and the bundled header background.
     */
    public ImageSwitcher backgroundSwitcher;

    /**
     * Inflated once by bindHeader, which also fills the view fields below; all of them stay null
     * until then.
     */
    private View headerView;

    private RelativeLayout headerContainer;

    private ImageView avatarView;

    private TextView nameView;

    private TextView emailView;

    /**
     * Written by CoverBitmapLoader.onPostExecute and read by backgroundUpdater, both on the main
     * thread; it holds the cover drawable, or null when no cover could be loaded.
     */
    private Drawable backgroundDrawable;

    /**
     * Set to true when the cover load yields nothing; it stops backgroundUpdater from rescheduling
     * after its next run.
     */
    private boolean noBackground;

    /**
     * The activity's intent handler must already exist, since the login is read from it
     * immediately.
     */
    public NavigationDrawerHelper(MainActivity activity) {

        // The runnable is created before activity is assigned below, which works because it only
        // reads the fields when it runs.
        this.backgroundUpdater = new Runnable() {

            public final void run() {

                if (NavigationDrawerHelper.this.activity.isNewLayout)
                    return;

                // With a cover, the container gets a translucent black tint (alpha 0x66, roughly
                // 40 percent) over the image; without one, the tint is cleared and the bundled
                // header background shows.
                if (NavigationDrawerHelper.this.backgroundDrawable != null) {

                    NavigationDrawerHelper.this.headerContainer.setBackgroundColor(
                            Color.parseColor("#66000000"));
                    NavigationDrawerHelper.this.backgroundSwitcher.setImageDrawable(
                            NavigationDrawerHelper.this.backgroundDrawable);

                } else {

                    NavigationDrawerHelper.this.headerContainer.setBackgroundColor(
                            ContextCompat.getColor(NavigationDrawerHelper.this.activity, android.R.color.transparent));

                    NavigationDrawerHelper.this.backgroundSwitcher.setImageResource(
                            R.drawable.drawer_header_bg);

                }

                // Reschedules every 10 seconds while a cover is set, or every second when none is
                // set but noBackground is still false; after a failed load noBackground is true,
                // so that run is the last.
                if (!NavigationDrawerHelper.this.noBackground) {

                    NavigationDrawerHelper.this.handler.postDelayed(this,
                            NavigationDrawerHelper.this.backgroundDrawable != null ? 10000L : 1000L);

                }

            }

        };

        this.activity = activity;
        // The login is taken once here; a later change to currentLogin reaches this helper only if
        // the login field is reassigned.
        this.login = activity.mIntentHandler.currentLogin;

        loadFeatureFlags();
    }

    /**
     * Reads the six feature switches from resources, so the menu follows the resource set without
     * code changes; loyaltyEnabled and redPacketEnabled come from booleans, the rest from
     * integers.
     */
    public final void loadFeatureFlags() {
        this.omnicreditDisabled = this.activity.getBaseContext()
                .getResources().getInteger(R.integer.disable_omnicredit);

        this.omnipointDisabled = this.activity.getResources()
                .getInteger(R.integer.disable_omnipoint);

        this.omniwalletDisabled = this.activity.getResources()
                .getInteger(R.integer.disable_omniwallet);

        this.advertisementDisabled = this.activity.getResources()
                .getInteger(R.integer.disable_advertisement);

        this.loyaltyEnabled = this.activity.getResources()
                .getBoolean(R.bool.is_loyalty_enable);

        this.redPacketEnabled = this.activity.getResources()
                .getBoolean(R.bool.is_red_packet_enable);
    }

    private ArrayList<com.mikepenz.materialdrawer.model.interfaces.IDrawerItem> buildMenuItems() {
        // The new layout has no drawer, so nothing is built; returning here also keeps the meeting
        // item below from being null when it is added.
        if (this.activity.isNewLayout) {
            return new ArrayList<>();
        }

        ArrayList<com.mikepenz.materialdrawer.model.interfaces.IDrawerItem> menuItems = new ArrayList<>();

        PrimaryDrawerItem itemMyFavourites = new PrimaryDrawerItem()
                .withName(R.string.drawer_my_favourites)
                .withIcon(R.drawable.favorite)
                .withSelectable(false);

        PrimaryDrawerItem itemMyMoments = new PrimaryDrawerItem()
                .withName(R.string.drawer_my_moments)
                .withIcon(R.drawable.moment)
                .withSelectable(false);

        DividerDrawerItem div1 = new DividerDrawerItem();

        PrimaryDrawerItem itemOmnipoint = new PrimaryDrawerItem()
                .withName(R.string.drawer_omnipoint)
                .withIcon(R.drawable.omnipoint_icon_02);

        PrimaryDrawerItem itemOmnipay = new PrimaryDrawerItem()
                .withName(R.string.drawer_omnipay)
                .withIcon(R.drawable.ic_omnicredit);

        PrimaryDrawerItem itemRedPacketHistory = new PrimaryDrawerItem()
                .withName(R.string.drawer_red_packet_history)
                .withIcon(R.drawable.ic_red_packet_history);

        PrimaryDrawerItem itemMyVouchers = new PrimaryDrawerItem()
                .withName(R.string.drawer_my_vouchers)
                .withIcon(R.drawable.ic_voucher_small);

        PrimaryDrawerItem itemOmniWallet = new PrimaryDrawerItem()
                .withName(R.string.drawer_omniwallet)
                .withIcon(R.drawable.omniwallet_icon);

        PrimaryDrawerItem itemMyMerchantCards = new PrimaryDrawerItem()
                .withName(R.string.drawer_my_cards)
                .withIcon(R.drawable.ic_merchant_loyalty_card)
                .withSelectable(false);

        DividerDrawerItem div2 = new DividerDrawerItem();

        PrimaryDrawerItem itemMerchantAccess = new PrimaryDrawerItem()
                .withName(R.string.drawer_merchant_access)
                .withIcon(R.drawable.ic_merchant_assets);

        DividerDrawerItem div3 = new DividerDrawerItem();

        PrimaryDrawerItem itemReminders = new PrimaryDrawerItem()
                .withName(R.string.drawer_my_reminders)
                .withIcon(R.drawable.reminder)
                .withSelectable(false);

        // The meeting item is rebuilt with a red badge only when meetings are pending; for
        // example, a count of 7 shows "7" and 150 shows "99+".
        PrimaryDrawerItem itemMeeting = null;
        if (!this.activity.isNewLayout) {
            itemMeeting = new PrimaryDrawerItem()
                    .withName(R.string.meeting_title)
                    .withIcon(new IconDrawable(this.activity, MaterialIcons.md_notifications))
                    .withSelectable(false);
            MainActivity activity = this.activity;
            int meetingBadgeCount = activity.meetingBadgeCount;
            if (meetingBadgeCount > 0) {
                String strMeetingBadge = meetingBadgeCount >= 100 ? "99+" : String.valueOf(meetingBadgeCount);

                itemMeeting = new PrimaryDrawerItem()
                        .withName(R.string.meeting_title)
                        .withIcon(new IconDrawable(this.activity, MaterialIcons.md_notifications))
                        .withBadge(strMeetingBadge)
                        .withBadgeStyle(new ColoredBadgeStyle(this.activity,
                                ContextCompat.getColor(this.activity, R.color.md_red_600),
                                ContextCompat.getColor(this.activity, R.color.md_red_600)))
                        .withSelectable(false);
            }

            // Keeps the activity's own notification badge in step with the same count. Because
            // isNewLayout is false inside this block, the badge is visible exactly when the count
            // is nonzero. Its text caps at "99", so 42 shows "42" while 99 and 120 both show "99".
            MainActivity act = this.activity;
            int count = act.meetingBadgeCount;
            act.notificationBadge.setVisibility(
                    act.isNewLayout || count != 0 ? View.VISIBLE : View.GONE);

            act.notificationBadge.setText(
                    count < 99 ? String.valueOf(count) : "99");
        }
        PrimaryDrawerItem itemQrCode = new PrimaryDrawerItem()
                .withName(R.string.drawer_qr_code)
                .withIcon(R.drawable.qr_code)
                .withSelectable(false);

        PrimaryDrawerItem itemSettings = new PrimaryDrawerItem()
                .withName(R.string.drawer_settings)
                .withIcon(R.drawable.settings_black);

        PrimaryDrawerItem itemWallet = new PrimaryDrawerItem()
                .withName(R.string.drawer_wallet)
                .withIcon(R.drawable.wallet_icon);

        // The order of these adds is the on-screen order. With every integer switch at 0 and both
        // booleans false, the list is: moments, favourites, divider, OmniPoint, OmniPay,
        // OmniWallet, vouchers, divider, meeting, reminders, QR code, settings, twelve entries in
        // all.
        menuItems.add(itemMyMoments);
        menuItems.add(itemMyFavourites);

        if ("omnichat".equals("emchat")) {
            menuItems.add(div1);
            menuItems.add(itemWallet);
            menuItems.add(div2);
        }

        // OmniPay is nested under OmniPoint, so turning OmniPoint off hides OmniPay even when its
        // own switch is 0.
        if (this.omnipointDisabled == 0) {
            menuItems.add(div1);
            menuItems.add(itemOmnipoint);
            if (this.omnicreditDisabled == 0) {
                menuItems.add(itemOmnipay);
            }
        }

        if (this.redPacketEnabled) {
            menuItems.add(itemRedPacketHistory);
        }

        if (this.omniwalletDisabled == 0) {
            menuItems.add(itemOmniWallet);
        }

        // Vouchers and the divider after them share the OmniPoint switch with the block above.
        if (this.omnipointDisabled == 0) {
            menuItems.add(itemMyVouchers);
            menuItems.add(div2);
        }

        if (this.loyaltyEnabled) {
            menuItems.add(itemMyMerchantCards);
            // Merchant access appears only for a login linked to a merchant whose id is nonzero.
            if (this.login != null
                    && this.login.merchant != null
                    && this.login.merchant.getId() != 0L) {
                menuItems.add(itemMerchantAccess);
            }
            menuItems.add(div3);
        }

        // These four entries are added whatever the switches say.
        menuItems.add(itemMeeting);
        menuItems.add(itemReminders);
        menuItems.add(itemQrCode);
        menuItems.add(itemSettings);

        return menuItems;
    }

    public final void setupDrawer() {
        // In the new layout this only selects tab index 2 on the tab controller and builds
        // nothing.
        if (activity.isNewLayout) {
            if (activity != null && activity.mTabController != null) {
                activity.mTabController.selectTab(2);
            }

            return;
        }

        // The drawer is built only once, with the header view that exists at that moment, so
        // bindHeader must run first or the drawer has no header. Later calls only replace the
        // items and the click listener.
        if (this.drawer == null) {
            this.drawer = new DrawerBuilder()
                    .withActivity(activity)
                    .withHeader(this.headerView)
                    .build();
        }

        this.drawer.setItems(buildMenuItems());
        this.drawer.getRecyclerView().setVerticalFadingEdgeEnabled(true);
        this.drawer.setOnDrawerItemClickListener(new com.mikepenz.materialdrawer.Drawer.OnDrawerItemClickListener() {

            @Override
            public final boolean onItemClick(View view, int position, com.mikepenz.materialdrawer.model.interfaces.IDrawerItem drawerItem) {

                // The title is the item's literal text when set, otherwise its string resource
                // resolved through the view's context, otherwise null.
                com.mikepenz.materialize.holder.StringHolder name = ((PrimaryDrawerItem) drawerItem).getName();
                Context context = view.getContext();
                String title = name.getText() != null ? name.getText().toString() :
                        name.getTextRes() != -1 ? context.getString(name.getTextRes()) : null;

                // Items are identified by their displayed title, compared case-insensitively with
                // the same string resources used in buildMenuItems. Renaming a string, or giving
                // two entries the same text, changes which branch runs; the first match in this
                // chain wins.
                if (title.equalsIgnoreCase(NavigationDrawerHelper.this
                        .activity.getString(R.string.drawer_my_favourites))) {

                    AnalyticsUtils.logCustomEvent(NavigationDrawerHelper.this
                                    .activity.getString(R.string.event_category_others),
                            NavigationDrawerHelper.this.activity.getString(R.string.tap_to_view_my_favourite));

                    Intent intent = new Intent();
                    intent.setClass(NavigationDrawerHelper.this.activity, MyFavouriteActivity.class);
                    NavigationDrawerHelper.this.activity.startActivity(intent);

                } else if (title.equalsIgnoreCase(NavigationDrawerHelper.this
                        .activity.getString(R.string.drawer_my_moments))) {

                    AnalyticsUtils.logCustomEvent(NavigationDrawerHelper.this
                                    .activity.getString(R.string.event_category_others),
                            NavigationDrawerHelper.this.activity.getString(R.string.tap_to_view_my_moment));

                    Intent intent = new Intent();
                    intent.setClass(NavigationDrawerHelper.this.activity, MyMomentActivity.class);
                    NavigationDrawerHelper.this.activity.startActivity(intent);

                } else if (title.equalsIgnoreCase(NavigationDrawerHelper.this
                        .activity.getString(R.string.drawer_my_reminders))) {

                    AnalyticsUtils.logCustomEvent(NavigationDrawerHelper.this
                                    .activity.getString(R.string.event_category_others),
                            NavigationDrawerHelper.this.activity.getString(R.string.view_reminders));

                    Intent intent = new Intent(NavigationDrawerHelper.this.activity, ReminderActivity.class);
                    NavigationDrawerHelper.this.activity.startActivity(intent);

                } else if (title.equalsIgnoreCase(NavigationDrawerHelper.this
                        .activity.getString(R.string.drawer_qr_code))
                        && NavigationDrawerHelper.this.login != null) {

                    // The QR screen receives the user's id, referral code and avatar URL. The
                    // display name is the remark, else the nickname, else the name, and mUsername
                    // is left out when all three are empty.
                    Intent intent = new Intent();
                    intent.setClass(NavigationDrawerHelper.this.activity, QRCodeActivity.class);

                    intent.putExtra("mIsSingleChat", true);
                    intent.putExtra("mUserId", NavigationDrawerHelper.this.login.uid);
                    if (!TextUtils.isEmpty(NavigationDrawerHelper.this.login.remark)) {
                        intent.putExtra("mUsername", NavigationDrawerHelper.this.login.remark);
                    } else if (!TextUtils.isEmpty(NavigationDrawerHelper.this.login.nickname)) {
                        intent.putExtra("mUsername", NavigationDrawerHelper.this.login.nickname);
                    } else if (!TextUtils.isEmpty(NavigationDrawerHelper.this.login.name)) {
                        intent.putExtra("mUsername", NavigationDrawerHelper.this.login.name);
                    }
                    intent.putExtra("mUserReferralCode", NavigationDrawerHelper.this.login.user_code);
                    intent.putExtra("userImageUrl", NavigationDrawerHelper.this.login.headsmall);
                    NavigationDrawerHelper.this.activity.startActivity(intent);
                } else if (title.equalsIgnoreCase(NavigationDrawerHelper.this
                        .activity.getString(R.string.drawer_omnipoint))) {
                    // OmniPoint does not open a screen directly; the activity shows its terms
                    // dialog.
                    NavigationDrawerHelper.this.activity.showTermsDialog();
                } else if (title.equalsIgnoreCase(NavigationDrawerHelper.this
                        .activity.getString(R.string.drawer_omnipay))) {
                    Intent omniPayIntent =
                            new Intent(NavigationDrawerHelper.this.activity,
                                    OmniPayDashboardActivity.class);
                    NavigationDrawerHelper.this.activity.startActivity(omniPayIntent);
                } else if (title.equalsIgnoreCase(NavigationDrawerHelper.this
                        .activity.getString(R.string.drawer_omniwallet))) {

                    AnalyticsUtils.logCustomEvent(NavigationDrawerHelper.this
                                    .activity.getString(R.string.event_category_others),
                            NavigationDrawerHelper.this.activity.getString(R.string.view_omniwallet));

                    Intent intent = new Intent(NavigationDrawerHelper.this.activity, OmniWalletActivity.class);
                    NavigationDrawerHelper.this.activity.startActivity(intent);

                } else if (title.equalsIgnoreCase(NavigationDrawerHelper.this
                        .activity.getString(R.string.drawer_settings))
                        && NavigationDrawerHelper.this.login != null) {
                    Intent intent = new Intent(NavigationDrawerHelper.this.activity, SettingActivity.class);
                    intent.putExtra("login", NavigationDrawerHelper.this.login);
                    // Request code 6544 is also used by the avatar click in bindHeader, so the
                    // activity cannot tell the settings result from the profile result by code
                    // alone.
                    NavigationDrawerHelper.this.activity.startActivityForResult(intent, 6544);
                } else if (title.equalsIgnoreCase(NavigationDrawerHelper.this
                        .activity.getString(R.string.drawer_meeting))) {
                    Intent intent = new Intent(NavigationDrawerHelper.this.activity, OngoingMeetingActivity.class);
                    NavigationDrawerHelper.this.activity.startActivity(intent);
                } else if (title.equalsIgnoreCase(NavigationDrawerHelper.this
                        .activity.getString(R.string.drawer_my_vouchers))) {
                    Intent intent = new Intent(NavigationDrawerHelper.this.activity, MyVoucherActivity.class);
                    NavigationDrawerHelper.this.activity.startActivity(intent);
                } else if (title.equalsIgnoreCase(NavigationDrawerHelper.this
                        .activity.getString(R.string.drawer_merchant_access))) {
                    Intent intent = new Intent(NavigationDrawerHelper.this.activity, MerchantDashboardActivity.class);
                    NavigationDrawerHelper.this.activity.startActivity(intent);
                } else if (title.equalsIgnoreCase(NavigationDrawerHelper.this
                        .activity.getString(R.string.drawer_my_cards))) {
                    Intent intent = new Intent(NavigationDrawerHelper.this.activity, MyCardsActivity.class);
                    NavigationDrawerHelper.this.activity.startActivity(intent);
                } else if (title.equalsIgnoreCase(NavigationDrawerHelper.this
                        .activity.getString(R.string.drawer_wallet))) {
                    Intent intent = new Intent(NavigationDrawerHelper.this.activity, WalletListActivity.class);
                    NavigationDrawerHelper.this.activity.startActivity(intent);

                } else if (title.equalsIgnoreCase(NavigationDrawerHelper.this
                        .activity.getString(R.string.drawer_red_packet_history))) {
                    Intent intent = new Intent(NavigationDrawerHelper.this.activity, RedPacketHistoryActivity.class);
                    NavigationDrawerHelper.this.activity.startActivity(intent);

                }
                // Returning false leaves the drawer library's default handling of the click in
                // place.
                return false;
            }

        });
    }

    /**
     * Rebuilds the drawer's items, so a changed login, feature flag or meeting badge shows. Without
     * a drawer (the new layout) there is nothing to rebuild.
     */
    public final void refresh() {
        if (this.drawer != null) {
            this.drawer.setItems(buildMenuItems());
        }
    }

    /**
     * Binds the reloaded login to the header and loads its cover image anew.
     */
    public final void updateCover() {
        bindHeader();
        if (!this.activity.isNewLayout) {
            // The cover arrives asynchronously; the header shows it only after the loader finishes
            // and restarts backgroundUpdater.
            new CoverBitmapLoader().execute();
        }
    }

    /**
     * Does nothing in the new layout; otherwise it creates the header lazily and, when a login
     * exists, fills it and wires its click handlers.
     */
    public final void bindHeader() {
        if (this.activity.isNewLayout) {
            return;

        }

        // Inflation and view lookup happen only once; later calls rebind data into the same views,
        // so the drawer built with this header shows the updates.
        if (this.headerView == null) {

            this.headerView = LayoutInflater.from(this.activity).inflate(R.layout.partial_header_drawer, null);
            this.headerContainer = (RelativeLayout) this.headerView.findViewById(R.id.material_drawer_account_header);
            this.backgroundSwitcher = (ImageSwitcher) this.headerView.findViewById(R.id.material_drawer_account_header_background);
            this.avatarView = (ImageView) this.headerView.findViewById(R.id.material_drawer_account_header_current);
            this.nameView = (TextView) this.headerView.findViewById(R.id.material_drawer_account_header_name);
            this.emailView = (TextView) this.headerView.findViewById(R.id.material_drawer_account_header_email);

            updateHeaderHeight();
        }

        if (this.login != null) {
            MainActivity activity = this.activity;

            // The initials and the shown name both use the remark when it is non-empty, else the
            // nickname.
            String initials = AppUtils.getInitials(
                    TextUtils.isEmpty(this.login.remark) ? this.login.nickname : this.login.remark);
            ContextCompat.getColor(this.activity, R.color.colorAccent);
            ImageUtils.loadAvatarWithClick(activity,
                    this.login.headsmall,
                    this.avatarView,
                    initials,
                    this.login.uid, true);

            this.nameView.setText(TextUtils.isEmpty(this.login.remark) ? this.login.nickname : this.login.remark);

            // When this boolean resource is false, the phone is split and shown as "+<country
            // code> <national number>"; when it is true, the stored phone string is shown
            // unchanged.
            if (!this.activity.getResources().getBoolean(R.bool.is_user_email_to_login_and_register)) {
                this.emailView.setText("+"
                        + PhoneNumberFormatter.getCountryCode(this.login.phone)
                        + " "
                        + PhoneNumberFormatter.getNationalNumber(this.login.phone));
            } else {
                this.emailView.setText(this.login.phone);
            }

            // The avatar opens the profile screen with the current login, marked as opened from
            // the menu.
            this.avatarView.setOnClickListener(new View.OnClickListener() {

                public final void onClick(View view) {
                    Intent intent = new Intent(NavigationDrawerHelper.this.activity, ProfileInfoActivity.class);
                    intent.putExtra("login", NavigationDrawerHelper.this.login);
                    intent.putExtra("isFromMenu", true);
                    NavigationDrawerHelper.this.activity.startActivityForResult(intent, 6544);
                }
            });

            // Tapping the background opens the full cover image only when a cover URL exists;
            // login is checked again at tap time because the field can change after binding.
            this.backgroundSwitcher.setOnClickListener(new View.OnClickListener() {

                public final void onClick(View v) {
                    if (NavigationDrawerHelper.this.login != null
                            && !TextUtils.isEmpty(NavigationDrawerHelper.this.login.cover)) {

                        Intent intent = new Intent(NavigationDrawerHelper.this.activity, ShowImageActivity.class);
                        intent.putExtra("imageurl", NavigationDrawerHelper.this.login.cover);
                        intent.putExtra("type", 2);
                        NavigationDrawerHelper.this.activity.startActivity(intent);
                    }
                }
            });

            // The activity's pending intent is handled only after the header has been bound, and
            // only when a login is present.
            this.activity.mIntentHandler.handleIntent();
        }
    }

    /**
     * Stretches the header, its content container and the background switcher to one common
     * height.
     */
    private void updateHeaderHeight() {
        if (this.activity.isNewLayout) {
            return;
        }

        if (this.headerView != null) {
            int statusBarHeight = 0;
            int headerHeight = (int) this.activity.getResources().getDimension(R.dimen.material_drawer_account_header_height);

            // From Lollipop on, the status bar height is added; for example, a 168 px header
            // dimension plus a 63 px status bar gives 231 px for all three views.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                statusBarHeight = AppUtils.getStatusBarHeight(this.activity);
                headerHeight += statusBarHeight;
            }

            // The header was inflated with a null parent, so its layout params may be null; in
            // that case only the inner views are resized.
            ViewGroup.LayoutParams layoutHeader = this.headerView.getLayoutParams();

            if (layoutHeader != null) {
                layoutHeader.height = headerHeight;
                this.headerView.setLayoutParams(layoutHeader);
            }

            View headerContent = this.headerView.findViewById(R.id.material_drawer_account_header);

            if (headerContent != null) {
                ViewGroup.LayoutParams layoutContent = headerContent.getLayoutParams();
                layoutContent.height = headerHeight;
                headerContent.setLayoutParams(layoutContent);
            }

            if (this.backgroundSwitcher != null) {
                ViewGroup.LayoutParams layoutBackground = this.backgroundSwitcher.getLayoutParams();
                layoutBackground.height = headerHeight;
                this.backgroundSwitcher.setLayoutParams(layoutBackground);
            }
        }
    }

    /**
     * Loads the cover image off the main thread and hands it to the header; each call to execute
     * needs a new instance, since an AsyncTask runs only once.
     */
    public final class CoverBitmapLoader extends AsyncTask {

        public CoverBitmapLoader(byte b) {
            this();
        }

        private CoverBitmapLoader() {

        }

        @Override
        protected final Object doInBackground(final Object[] objects) {
            // Runs on a worker thread, where the blocking Glide request in loadCoverBitmap is
            // allowed.
            return loadCoverBitmap();
        }

        @Override
        protected final void onPostExecute(Object result) {
            Bitmap bitmap = (Bitmap) result;
            // Runs on the main thread, so writing the fields shared with backgroundUpdater needs
            // no locking.
            NavigationDrawerHelper.this.backgroundDrawable = null;
            if (bitmap != null) {
                NavigationDrawerHelper.this.backgroundDrawable =
                        new BitmapDrawable(NavigationDrawerHelper.this.activity.getResources(), bitmap);
                NavigationDrawerHelper.this.noBackground = false;
            } else {
                NavigationDrawerHelper.this.backgroundDrawable = null;
                NavigationDrawerHelper.this.noBackground = true;
            }

            // Pending updater runs are removed first so that only one self-rescheduling chain
            // exists; then one run is queued after 10 ms to show the new state.
            if (NavigationDrawerHelper.this.handler != null
                    && NavigationDrawerHelper.this.backgroundUpdater != null) {
                NavigationDrawerHelper.this.handler.removeCallbacks(NavigationDrawerHelper.this.backgroundUpdater);
                NavigationDrawerHelper.this.handler.postDelayed(NavigationDrawerHelper.this.backgroundUpdater, 10L);
            }

        }


        /**
         * Blocks until Glide decodes the cover URL into a bitmap. It returns null when the login
         * has no cover or the load throws, which makes onPostExecute set noBackground.
         */
        private Bitmap loadCoverBitmap() {
            Bitmap cover = null;

            if (NavigationDrawerHelper.this.login != null
                    && !TextUtils.isEmpty(NavigationDrawerHelper.this.login.cover)) {
                try {
                    // submit().get() waits for the whole request to finish, so this call must
                    // never run on the main thread.
                    cover = com.bumptech.glide.Glide.with(NavigationDrawerHelper.this.activity)
                            .asBitmap()
                            .load(NavigationDrawerHelper.this.login.cover)
                            .submit()
                            .get();
                } catch (Exception e) {
                    String tag = NavigationDrawerHelper.TAG;
                    e.getMessage();
                    return null;
                }
            }
            return cover;
        }
    }

}

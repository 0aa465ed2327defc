package com.ralvarix.omnichat.revamp.main.drawer;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.CustomUtils;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.contactList.fragment.ContactListFragment;
import com.ralvarix.omnichat.revamp.discover.fragment.DiscoverFragment;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.main.adapter.MainPagerAdapter;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.revamp.main.search.ChatRoomListFragment;
import com.ralvarix.omnichat.revamp.main.search.SettingFragment;
import com.ralvarix.omnichat.revamp.moment.fragment.SocialFragment;
import com.ralvarix.omnichat.revamp.officialAccount.util.OfficialAccountNotifier;
import com.ralvarix.omnichat.omniwallet.fragment.AdvertisementFragment;

/**
 * The main screen's tabs: the pager of MainPagerAdapter under a TabLayout (ids viewpager and
 * sliding_tabs of the main layout). Each tab shows its title and a red badge: the unread messages on
 * the chat tab, friend requests and official account messages on the contacts tab, a dot for new
 * moments on the moments or discover tab.
 */
public final class TabController {
    public MainActivity activity;
    public MainPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public int currentPage = 0;
    public final ChatTab chatTab = new ChatTab();
    public final ProfileTab profileTab = new ProfileTab();

    public TabController(MainActivity activity) {
        this.activity = activity;
    }

    public final class ChatTab {
        public ChatRoomListFragment chatRoomListFragment;
    }

    /**
     * Hands the results of a login refresh to the settings tab.
     */
    public final class ProfileTab {
        public LoginListener loginListener = new LoginListener() {
            @Override
            public void onLoginUpdated(Login login) {
                if (pagerAdapter != null && pagerAdapter.meFragment != null) {
                    pagerAdapter.meFragment.refreshSettings(login);
                }
            }

            @Override
            public void onLoginFailed() {
                if (pagerAdapter != null && pagerAdapter.meFragment != null) {
                    pagerAdapter.meFragment.stopRefreshing();
                }
            }
        };
    }

    public interface LoginListener {
        void onLoginUpdated(Login login);

        void onLoginFailed();
    }

    /**
     * Builds the pager and the tabs once, then refreshes the tab views.
     */
    public final void setupTabViews() {
        if (viewPager == null) {
            viewPager = (ViewPager) activity.findViewById(R.id.viewpager);
            tabLayout = (TabLayout) activity.findViewById(R.id.sliding_tabs);
            pagerAdapter = new MainPagerAdapter(activity.getSupportFragmentManager(), activity);
            viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                    chatTab.chatRoomListFragment = pagerAdapter.chatListFragment;
                    activity.invalidateOptionsMenu();
                }
            });
            tabLayout.setupWithViewPager(viewPager);
        }
        refreshTabs();
    }

    /**
     * Gives every tab its title and badge, e.g. after the tab layout was linked to the pager anew.
     */
    public final void refreshTabs() {
        if (tabLayout == null || pagerAdapter == null) return;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && tab.getCustomView() == null) {
                tab.setCustomView(createTabView());
            }
            updateBadges(i);
        }
        chatTab.chatRoomListFragment = pagerAdapter.chatListFragment;
    }

    /**
     * Shows what is new on the tab at this position: on the moments or discover tab this puts up
     * the new-moments dot, which stays until CustomUtils.hideFoundNewTip; other tabs refresh their
     * counts.
     */
    public final void showTab(int position) {
        if (pagerAdapter == null || position < 0 || position >= pagerAdapter.getCount()) return;
        Fragment fragment = pagerAdapter.getItem(position);
        if (fragment instanceof SocialFragment || fragment instanceof DiscoverFragment) {
            UserUtils.setFoundNewTip(activity, true);
        }
        updateBadges(position);
    }

    /**
     * Refreshes the title and badge of the tab at this position.
     */
    public final void updateBadges(int position) {
        if (tabLayout == null || pagerAdapter == null || position < 0 || position >= tabLayout.getTabCount()) return;
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab == null || tab.getCustomView() == null) return;
        Fragment fragment = pagerAdapter.getItem(position);
        TextView title = (TextView) tab.getCustomView().findViewWithTag("title");
        TextView badge = (TextView) tab.getCustomView().findViewWithTag("badge");
        title.setText(activity.getString(titleOf(fragment)));
        int count = badgeOf(fragment);
        badge.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        badge.setText(count < 0 ? "" : count > 99 ? "99+" : String.valueOf(count));
    }

    /**
     * Shows the tab at this position, on the main thread: the login refresh's drawer setup asks
     * from its network thread.
     */
    public final void selectTab(final int position) {
        if (viewPager != null && position >= 0 && position < pagerAdapter.getCount()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Without the slide: a later jump would meet an unfinished one and leave the
                    // page of another tab on the screen.
                    viewPager.setCurrentItem(position, false);
                }
            });
        }
    }

    /**
     * Shows or hides the floating button of the main layout, if it has one (id fab).
     */
    public final void setFabVisible(boolean visible) {
        View fab = activity.findViewById(R.id.fab);
        if (fab != null) {
            fab.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private int titleOf(Fragment fragment) {
        if (fragment instanceof ChatRoomListFragment) return R.string.tab_chats;
        if (fragment instanceof ContactListFragment) return R.string.tab_contacts;
        if (fragment instanceof DiscoverFragment) return R.string.tab_discover;
        if (fragment instanceof SocialFragment) return R.string.tab_moments;
        if (fragment instanceof AdvertisementFragment) return R.string.tab_ads;
        if (fragment instanceof SettingFragment) return R.string.tab_me;
        return R.string.app_name;
    }

    /**
     * A count to show, -1 for a dot without a number, 0 for no badge.
     */
    private int badgeOf(Fragment fragment) {
        if (fragment instanceof ChatRoomListFragment) {
            int unread = 0;
            ChatRoomListFragment chats = (ChatRoomListFragment) fragment;
            if (chats.controller != null && chats.controller.sessions != null) {
                for (Session session : chats.controller.sessions) {
                    unread += session.mUnreadCount;
                }
            }
            return unread;
        }
        if (fragment instanceof ContactListFragment) {
            int count = CustomUtils.getNewFriendsCount(activity) + OfficialAccountNotifier.getUnreadCount(activity);
            return count == 0 && CustomUtils.hasContactNewTip(activity) ? -1 : count;
        }
        if (fragment instanceof SocialFragment || fragment instanceof DiscoverFragment) {
            return UserUtils.hasFoundNewTip(activity) ? -1 : 0;
        }
        return 0;
    }

    private View createTabView() {
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER);
        TextView title = new TextView(activity);
        title.setTag("title");
        title.setTextColor(tabLayout.getTabTextColors());
        view.addView(title);
        TextView badge = new TextView(activity);
        badge.setTag("badge");
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(10);
        badge.setGravity(Gravity.CENTER);
        int size = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        badge.setMinWidth(size);
        badge.setMinHeight(size);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(size / 2f);
        badge.setBackground(background);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = size / 4;
        view.addView(badge, params);
        return view;
    }
}

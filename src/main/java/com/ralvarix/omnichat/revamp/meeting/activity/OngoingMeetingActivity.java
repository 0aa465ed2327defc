package com.ralvarix.omnichat.revamp.meeting.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.eventbusevent.UpdateBadgeCountEvent;
import com.ralvarix.omnichat.eventbusevent.UpdateTabCountEvent;
import com.ralvarix.omnichat.revamp.main.drawer.SearchBarHelper;
import com.ralvarix.omnichat.revamp.meeting.controller.OngoingMeetingReceiver;
import com.ralvarix.omnichat.revamp.meeting.adapter.MeetingPagerAdapter;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.EventBusUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;

/**
 * 모임 메인 화면 (항상 보여지는 탭 메뉴부분).
 */
public class OngoingMeetingActivity extends BaseActivity implements View.OnClickListener {

    // 뷰페이저
    private ViewPager viewPager;

    // 뷰페이저 아답터
    public MeetingPagerAdapter pagerAdapter;

    // 진행중 모임 탭
    private TextView ongoingTab;

    // 종료된 모임 탭
    private TextView pastTab;

    // 참여중인 모임 탭
    private TextView myMeetingsTab;

    private OngoingMeetingReceiver receiver;
    /**
     * currentTab holds 1 for ongoing, 2 for past and 3 for my meetings. Those map to pages 0, 1
     * and 2. The start value 1 matches page 0.
     */
    public int currentTab = 1;

    // 모임 추가 버튼
    public FloatingActionButton addMeetingFab;

    /**
     * 사용자 검색 관련 클래스.
     */
    public SearchBarHelper searchController;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_meetings;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.commencing_meeting_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        receiver = new OngoingMeetingReceiver(OngoingMeetingActivity.this);
        searchController = new SearchBarHelper(OngoingMeetingActivity.this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralvarix.omnichat.intent.action.research_action_refresh_meeting_list");
        filter.addAction("com.ralvarix.omnichat.intent.action.research_action_fragment_show_new_meeting");
        registerReceiver(receiver, filter);

        // Opening the screen clears the meeting unread count. onDestroy also resets the stored
        // per-user count.
        UserUtils.clearMeetingUnreadCount(activityContext); // 모임 새 메시지 카운트 초기화

        // 새 알림 표시 숨김 요청
        activityContext.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_hide_found_new_tip"));
        activityContext.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_fragment_hide_new_meeting"));

        viewPager = findViewById(R.id.viewpager);
        // 진행중 모임 탭
        ongoingTab = findViewById(R.id.text_view_ongoing_meetings);
        pastTab = findViewById(R.id.text_view_past_meetings);
        myMeetingsTab = findViewById(R.id.text_view_my_meetings);

        addMeetingFab = (FloatingActionButton) findViewById(R.id.fab);
        addMeetingFab.setImageDrawable(new IconDrawable(activityContext,
                MaterialCommunityIcons.mdi_plus)
                .colorRes(android.R.color.white));

        addMeetingFab.setVisibility(View.VISIBLE);
        addMeetingFab.setTag(true);

        // Search is set up before the pager adapter. The search fragment used by the tab handlers
        // is only non-null once search has been opened.
        searchController.initSearch();
        pagerAdapter = new MeetingPagerAdapter(
                getSupportFragmentManager(), OngoingMeetingActivity.this);
        
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // A limit of 3 covers all three pages (2 would be enough). The fragments keep their
        // adapters, which the tab handlers read meetings from.
        viewPager.setOffscreenPageLimit(3);

        addMeetingFab.setOnClickListener(this);
        ongoingTab.setOnClickListener(this);
        pastTab.setOnClickListener(this);
        myMeetingsTab.setOnClickListener(this);

        // The first tab is styled here by hand. The other tabs start without the highlight.
        AppUtils.setRoundedBackground(ongoingTab,
                R.color.btn_omnimerchant_color_normal,
                activityContext, 50);
        ongoingTab.setTextColor(ContextCompat.getColor(activityContext,
                android.R.color.white));
        viewPager.setCurrentItem(0);

        AnalyticsUtils.logScreenView("OngoingMeetingActivity");
    }

    @Override
    public void onResume() {
        super.onResume();

        if (searchController == null) {
            searchController = new SearchBarHelper(OngoingMeetingActivity.this);
        } else {
            searchController.activity = OngoingMeetingActivity.this;
        }

        if (receiver == null) {
            receiver = new OngoingMeetingReceiver(OngoingMeetingActivity.this);
        } else {
            receiver.activity = OngoingMeetingActivity.this;
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The count key is built per user id and reset to 0. The two events that follow let the
        // tab and badge counts refresh from it.
        PrefsUtil.putInt(activityContext, "KEY_MEETING_NEW_CHAT_NOTIFICATION_UNREAD_COUNT_" + UserUtils.getUserId(this), 0);
        EventBusUtils.postEvent(new UpdateTabCountEvent());
        EventBusUtils.postEvent(new UpdateBadgeCountEvent(0, false));

        // Pairs with the registerReceiver call in onCreate.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }


    }

    /**
     * 상단 아이콘 기능 연결.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_meetings, menu);
        setMenuItemIcon(R.id.menu_search, new IconDrawable(activityContext,
                MaterialCommunityIcons.mdi_magnify)
                .colorRes(android.R.color.white)
                .actionBarSize());
        setMenuItemVisible(R.id.menu_meeting_options, false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            searchController.openSearch(activityContext);
            // meetingType follows currentTab, but the list given to search always comes from the
            // ongoing page. Unlike the tab handlers, there is no null check on that fragment or
            // its adapter.
            searchController.meetingFragment.meetingType = currentTab;
            searchController.meetingFragment.setMeetings(pagerAdapter.ongoingFragment.adapter.meetings);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // 각 탭이 클릭 된 경우
        switch (view.getId()) {
            // The click only highlights the pressed tab. Changing the page fires onPageSelected,
            // which clears the colour and background of the other two. Clicking the current tab
            // leaves them already cleared.
            case R.id.text_view_my_meetings:
                // 직접 참여한 모임 탭을 선택한 경우

                // 버튼 UI on
                AppUtils.setRoundedBackground(myMeetingsTab,
                        R.color.btn_omnimerchant_color_normal,
                        activityContext, 50);
                myMeetingsTab.setTextColor(ContextCompat.getColor(activityContext,
                        android.R.color.white));

                selectMyMeetingsTab();
                viewPager.setCurrentItem(2);
                break;
            case R.id.text_view_ongoing_meetings:
                // 진행중 모임 탭을 선택한 경우
                AppUtils.setRoundedBackground(ongoingTab,
                        R.color.btn_omnimerchant_color_normal,
                        activityContext, 50);
                ongoingTab.setTextColor(ContextCompat.getColor(activityContext, android.R.color.white));

                selectOngoingTab();
                viewPager.setCurrentItem(0);
                break;
            case R.id.text_view_past_meetings:
                // 종료된 모임 탭을 선택한 경우

                AppUtils.setRoundedBackground(pastTab,
                        R.color.btn_omnimerchant_color_normal,
                        activityContext, 50);
                pastTab.setTextColor(ContextCompat.getColor(activityContext, android.R.color.white));

                selectPastTab();
                viewPager.setCurrentItem(1);
                break;
            case R.id.fab:
                // 추가 버튼 클릭시
                Intent intent = new Intent();
                intent.setClass(activityContext, AddMeetingActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * 참여중인 모임 상단 탭 선택.
     */
    private void selectMyMeetingsTab() {
        setToolbarTitle(getString(R.string.meeting_my_meetings));

        currentTab = 3;
        // meetingFragment stays null until search is opened. The page's meetings are handed over
        // only when its fragment, adapter and list all exist.
        if (searchController.meetingFragment != null) {

            searchController.meetingFragment.meetingType = currentTab;
            if (pagerAdapter.myMeetingsFragment != null && pagerAdapter.myMeetingsFragment.adapter != null &&
                    pagerAdapter.myMeetingsFragment.adapter.meetings != null) {

                searchController.meetingFragment.setMeetings(pagerAdapter.myMeetingsFragment.adapter.meetings);
            }
        }
    }

    /**
     * 진행중인 모임 상단 탭 선택.
     */
    private void selectOngoingTab() {
        setToolbarTitle(getString(R.string.meeting_ongoing_meetings));

        currentTab = 1;
        if (searchController.meetingFragment != null) {
            searchController.meetingFragment.meetingType = currentTab;

            if (pagerAdapter.ongoingFragment != null && pagerAdapter.ongoingFragment.adapter != null &&
                    pagerAdapter.ongoingFragment.adapter.meetings != null) {
                searchController.meetingFragment.setMeetings(pagerAdapter.ongoingFragment.adapter.meetings);
            }
        }
    }

    /**
     * 지난 모임 상단 탭 선택.
     */
    private void selectPastTab() {
        setToolbarTitle(getString(R.string.meeting_past_meetings));

        currentTab = 2;
        if (searchController.meetingFragment != null) {
            searchController.meetingFragment.meetingType = currentTab;
            if (pagerAdapter.pastFragment != null &&
                    pagerAdapter.pastFragment.adapter != null && pagerAdapter.pastFragment.adapter.meetings != null) {
                searchController.meetingFragment.setMeetings(pagerAdapter.pastFragment.adapter.meetings);
            }
        }
    }

    /**
     * 뷰페이저 이벤트 체크.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            // Each case highlights one tab, turns the other two black with no background, and
            // syncs currentTab and search through the select method.
            switch (position) {
                case 0:
                    AppUtils.setRoundedBackground(ongoingTab,
                            R.color.btn_omnimerchant_color_normal,
                            activityContext, 50);
                    ongoingTab.setTextColor(ContextCompat.getColor(activityContext,
                            android.R.color.white));
                    pastTab.setTextColor(ContextCompat.getColor(
                            activityContext, android.R.color.black));
                    myMeetingsTab.setTextColor(ContextCompat.getColor(
                            activityContext, android.R.color.black));

                    // 진행중 모임 탭
                    selectOngoingTab();

                    pastTab.setBackground(null);
                    myMeetingsTab.setBackground(null);
                    break;
                case 1:

                    AppUtils.setRoundedBackground(pastTab,
                            R.color.btn_omnimerchant_color_normal,
                            activityContext, 50);
                    pastTab.setTextColor(
                            ContextCompat.getColor(activityContext, android.R.color.white));
                    ongoingTab.setTextColor(ContextCompat.getColor(
                            activityContext, android.R.color.black));
                    myMeetingsTab.setTextColor(ContextCompat.getColor(
                            activityContext, android.R.color.black));

                    // 종료된 모임 탭
                    selectPastTab();

                    ongoingTab.setBackground(null);
                    myMeetingsTab.setBackground(null);
                    break;
                case 2:

                    AppUtils.setRoundedBackground(myMeetingsTab,
                            R.color.btn_omnimerchant_color_normal,
                            activityContext, 50);
                    myMeetingsTab.setTextColor(ContextCompat.getColor(
                            activityContext, android.R.color.white));
                    ongoingTab.setTextColor(ContextCompat.getColor(
                            activityContext, android.R.color.black));
                    pastTab.setTextColor(ContextCompat.getColor(
                            activityContext, android.R.color.black));

                    // 직접 참여한 모임 탭
                    selectMyMeetingsTab();

                    ongoingTab.setBackground(null);
                    pastTab.setBackground(null);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    public void onBackPressed() {
        // Search is closed before the back broadcast is sent. super.onBackPressed() runs last, so
        // the broadcast goes out while this activity still exists.
        searchController.closeSearch(activityContext);

        Intent intent = new Intent();
        intent.setAction("com.ralvarix.omnichat.intent.action.ACTION_BACK_FROM_MEETING");
        sendBroadcast(intent);
        super.onBackPressed();
    }
}

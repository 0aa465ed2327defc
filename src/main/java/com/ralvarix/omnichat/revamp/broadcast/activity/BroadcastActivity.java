/*
 * Shows the user's broadcast message history in a paged RecyclerView with pull-to-refresh, a
 * sticky date header, per-item date separators and active-video tracking. onCreate wires the
 * adapter, the scroll listeners and the refresh listener, then triggers a first refresh. A refresh
 * resets page to 1 and asks BroadcastMessageLoader for a page; the adapter's onItemsChanged then
 * advances page and recomputes which items show a date. On destroy, it rebuilds a broadcast
 * session summary from a saved preference and sends it as an intent broadcast so a session list
 * can refresh.
 */
package com.ralvarix.omnichat.revamp.broadcast.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.broadcast.adapter.BroadcastAdapter;
import com.ralvarix.omnichat.revamp.broadcast.holder.BaseViewHolder;
import com.ralvarix.omnichat.revamp.broadcast.presenter.BroadcastMessageLoader;
import com.ralvarix.omnichat.revamp.broadcast.model.BroadcastMessage;
import com.ralvarix.omnichat.revamp.chat.helper.VoiceMessagePlayer;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.utils.AppDateUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;
import com.waynell.videolist.widget.VideoStopListener;
import com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator;
import com.waynell.videolist.visibility.scroll.RecyclerViewItemPositionGetter;

import java.util.ArrayList;
import java.util.Date;

public class BroadcastActivity extends BaseActivity implements View.OnClickListener {

    SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    private TextView chatTimeView;
    private RelativeLayout historyLayout;
    private RelativeLayout noHistoryLayout;
    private WrapContentLinearLayoutManager layoutManager;

    private TextView newBroadcastText;
    private Button newBroadcastButton;

    BroadcastMessageLoader broadcastLoader;
    public BroadcastAdapter adapter;
    public VoiceMessagePlayer chatHelper;
    /**
     * This list is shared with the adapter and is read by the adapter's scroll listener to find
     * the first visible message's date.
     */
    public ArrayList<BroadcastMessage> messages = new ArrayList<BroadcastMessage>();

    /**
     * Drives which of the history and no-history layouts updateEmptyState shows.
     */
    public boolean hasMessages = false;

    /**
     * The next page to request: reset to 1 on refresh and incremented in onItemsChanged.
     */
    public int page = 1;
    public int pageSize = 20;
    /**
     * The last scroll state reported by the RecyclerView, passed to the video calculator on every
     * scroll.
     */
    private int scrollState = 0;

    /**
     * Its size is compared with pageSize in onLoadMore to decide whether another page exists.
     */
    public ArrayList<BroadcastMessage> loadedMessages = new ArrayList<>();

    //start video list manager
    SingleListViewItemActiveCalculator videoListManager;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            scrollState = newState;
            // videoListManager.onScrollStateIdle() is called only when scrolling has stopped and the list is not
            // empty.
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE && adapter.getItemCount() > 0) {
                if (videoListManager != null) {
                    videoListManager.onScrollStateIdle();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (videoListManager != null) {
                videoListManager.onScrolled(scrollState);
            }
        }
    };

    private LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // With pageSize 20, a batch of 13 messages is taken as the last page and nothing is
            // requested; a batch of exactly 20 requests the next page.
            if (loadedMessages.size() < pageSize) return;

            // load more data
            adapter.addItem();
            broadcastLoader.loadPage(page, pageSize);
        }
    };

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_broadcast;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.broadcast_msg);
    }

    /**************************************************************************
     * ##-- Implemented Activity Life Cycle Method --##
     **************************************************************************/
    @Override
    public void onResume() {
        super.onResume();

        // Both usually exist already from onCreate, in which case only their activity reference is
        // pointed at this instance.
        if(broadcastLoader == null) {
            broadcastLoader = new BroadcastMessageLoader(this);
        } else {
            broadcastLoader.activity = this;
        }

        if(chatHelper == null) {
            chatHelper = new VoiceMessagePlayer(this);
        } else {
            chatHelper.activity = this;
        }

        // When there are items, the current video is deactivated and, once it has stopped, the
        // calculator picks the active item again as if scrolling had just ended.
        if (adapter != null && adapter.getItemCount() > 0) {
            videoListManager.deactivateCurrent(new VideoStopListener() {
                @Override
                public void onStopPosition(int position) {

                }

                @Override
                public void onStopped() {
                    videoListManager.onScrollStateIdle();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Playback is stopped before leaving, and any failure is swallowed so back navigation
        // still proceeds.
        try {
            if (chatHelper != null) chatHelper.stopPlayback();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (videoListManager != null) {
            videoListManager.stop();
        }

        // The saved JSON under "900_" + uid + "_broadcast" is parsed twice: as a BroadcastMessage
        // for its content fields and as a Session for the rest of the summary.
        Gson converter = new Gson();
        Login login = UserApi.loadLogin(this);
        if (login != null) {
            Session sessionBroadcast = SessionTable.createEmptySessionForBroadcast();
            String jsonBroadcast = PrefsUtil.getString(activityContext, "900_" + login.uid + "_broadcast");
            if (!TextUtils.isEmpty(jsonBroadcast)) {
                try {
                    BroadcastMessage bm = converter.fromJson(jsonBroadcast, BroadcastMessage.class);
                    sessionBroadcast = converter.fromJson(jsonBroadcast, Session.class);
                    sessionBroadcast.lastMessage = bm.getContent().content;
                    sessionBroadcast.lastMessageFromId = bm.getContent().fromid;
                    sessionBroadcast.lastMessageTypeFile = bm.getContent().typefile;
                    sessionBroadcast.lastMessageTime = bm.getContent().time;
                    sessionBroadcast.lastMessageUidTags = bm.getContent().uidtags;

                    // Sets the fixed from id "-12" and type 900 used for the broadcast session.
                    sessionBroadcast.setFromId("-12");
                    sessionBroadcast.type = 900;
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            } else {
                // With no saved JSON, an empty summary with the current user as sender and type
                // file 1 is sent.
                sessionBroadcast.type = 900;
                sessionBroadcast.lastMessage = "";
                sessionBroadcast.lastMessageFromId = login.uid;
                sessionBroadcast.lastMessageTypeFile = 1;
            }

            // The refresh intent is sent only when a login exists.
            Intent intent = new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session");
            intent.putExtra("session", sessionBroadcast);
            activityContext.sendBroadcast(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        broadcastLoader = new BroadcastMessageLoader(this);
        chatHelper = new VoiceMessagePlayer(this);

        // initialize sticky date header
        chatTimeView = (TextView)findViewById(R.id.text_view_chat_time);

        // initialize empty state layout
        historyLayout = (RelativeLayout) findViewById(R.id.relative_layout_broadcast_history);
        noHistoryLayout = (RelativeLayout) findViewById(R.id.relative_layout_no_broadcast_history);

        // initialize swipe refresh layout
        swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        newBroadcastText = (TextView)findViewById(R.id.text_view_new_broadcast);
        newBroadcastButton = (Button)findViewById(R.id.button_new_broadcast);
        // initialize adapter
        layoutManager = new WrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BroadcastAdapter(activityContext, messages) {
            @Override
            public void onItemsChanged() {
                // After each change in the adapter's items, this updates the empty layout,
                // disables load-more, removes the loading row, stops the refresh spinner and
                // advances page for the next request.
                super.onItemsChanged();
                showNoDataLayout(messages.size() == 0);

                adapter.setLoadMoreEnabled(false);
                adapter.removeLoadingItem();
                hideRefreshing();
                page ++;

                // Update date header using worker thread
                new AsyncTask(){
                    String lastChatTime = "";
                    // The list is copied, so the background pass iterates over a snapshot. The
                    // elements are shared with the adapter, so position and chatTime are written
                    // onto the same message objects it holds.
                    ArrayList<BroadcastMessage> messageList = new ArrayList<BroadcastMessage>(messages);
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        String todayDate = AppDateUtils.formatDate(AppDateUtils.dateFormats[0], AppDateUtils.defaultTimeZone, new Date());

                        for (int i = 0; i < messageList.size(); i++) {
                            if (messageList.get(i) != null) {
                                messageList.get(i).position = i;
                                messageList.get(i).chatTime = "";

                                // Multiplying by 1000 treats createtime as seconds since the
                                // epoch.
                                String resultDate = AppDateUtils.formatDateInZone(AppDateUtils.dateFormats[0], AppDateUtils.defaultZone, AppDateUtils.defaultZone,
                                        Long.parseLong(messageList.get(i).getCreatetime()) * 1000);
                                if (resultDate.equals(todayDate)) resultDate = activityContext.getString(R.string.album_today);

                                // Only the first message of each run of equal dates gets a
                                // chatTime, giving one separator per day; for example, dates A, A,
                                // B put separators on items 0 and 2.
                                if (!TextUtils.equals(lastChatTime, resultDate)){
                                    lastChatTime = resultDate;
                                    messageList.get(i).chatTime = resultDate;
                                }
                            }
                        }
                        return null;
                    }
                    @Override
                    protected void onPostExecute(final Object result) {
                        super.onPostExecute(result);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < messageList.size(); i++) {
                                    // Only messages whose holder and chatTimeView are set have
                                    // their separator view updated here.
                                    if (messageList.get(i) != null && messageList.get(i).holder != null
                                            && messageList.get(i).holder.chatTimeView != null) {
                                        BaseViewHolder holder = messageList.get(i).holder;

                                        if (!TextUtils.isEmpty(messageList.get(i).chatTime)) {
                                            holder.chatTimeView.setVisibility(View.VISIBLE);
                                            holder.chatTimeView.setText(messageList.get(i).chatTime);
                                        } else {
                                            holder.chatTimeView.setText("");
                                            holder.chatTimeView.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        });

                    }
                }.execute(new String[0]);
            }

            @Override
            public void onMessageSelected(BroadcastMessage msg) {
                super.onMessageSelected(msg);
                broadcastLoader.getBroadcastRecipientList(msg);
            }
        };
        // The adapter creates recyclerScrollListener; giving it this activity and the header view
        // enables the sticky date display there.
        adapter.attachToRecyclerView(recyclerView);
        if (adapter.recyclerScrollListener != null) {
            // assign sticky date header section
            adapter.recyclerScrollListener.activity = this;
            adapter.recyclerScrollListener.dateHeader = chatTimeView;
        }
        adapter.loadMoreListener = loadMoreListener;
        recyclerView.setAdapter(adapter);
        // onResume calls this calculator whenever the adapter has items, so it is created right
        // after the adapter is set.
        videoListManager = new SingleListViewItemActiveCalculator(adapter, new RecyclerViewItemPositionGetter(layoutManager, recyclerView));
        recyclerView.addOnScrollListener(scrollListener);
        swipeRefresh.setOnRefreshListener(refreshListener);

        newBroadcastText.setOnClickListener(this);
        newBroadcastButton.setOnClickListener(this);

        // The first page is loaded by invoking the refresh path directly.
        refreshListener.onRefresh();
    }

    /**
     * Switches between the history and no-history layouts based on hasMessages, posting to the UI
     * thread so it can be called from any thread.
     */
    public final void updateEmptyState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                historyLayout.setVisibility(hasMessages ? View.VISIBLE : View.GONE);
                noHistoryLayout.setVisibility(!hasMessages ? View.VISIBLE : View.GONE);
            }
        });
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Resets to page 1, re-enables load-more, jumps to the top and requests the first
            // page; onItemsChanged later stops the spinner.
            swipeRefresh.setRefreshing(true);

            page = 1;

            adapter.setLoadMoreEnabled(true);

            LinearLayoutManager llm = (LinearLayoutManager)recyclerView.getLayoutManager();
            llm.scrollToPositionWithOffset(0, 0);

            broadcastLoader.loadPage(page, pageSize);
        }
    };

    /**
     * Posts to the main looper so loader callbacks on other threads can call it.
     */
    public final void hideRefreshing() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both the text and the button open contact selection in broadcast mode; request code 1811
        // links the result to onActivityResult.
        switch (view.getId()) {
            case R.id.button_new_broadcast:
            case R.id.text_view_new_broadcast:
                Intent intent = new Intent(activityContext, BroadcastSelectContactActivity.class);
                intent.putExtra("isBroadcast", true);
                startActivityForResult(intent, 1811);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful result from contact selection reloads the list from the first page.
        if (requestCode == 1811 && resultCode == RESULT_OK) {
            refreshListener.onRefresh();
        }
    }
}

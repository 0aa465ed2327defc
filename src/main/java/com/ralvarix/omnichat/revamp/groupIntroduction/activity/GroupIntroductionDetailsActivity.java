/*
 * Lists a group's pinned messages and lets the user unpin them. onCreate wires the list,
 * pull-to-refresh and video auto-play, then starts the first load through the same refresh
 * listener that a swipe uses. The adapter's onItemsChanged callback clears the loading state after
 * each load. Unpinning goes confirm dialog, then progress dialog, then ChatApi.deleteIntroduction,
 * and RemovePinnedCallback handles the reply. onPause stops voice playback and onDestroy stops the
 * video calculator.
 */
package com.ralvarix.omnichat.revamp.groupIntroduction.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.chat.helper.VoiceMessagePlayer;
import com.ralvarix.omnichat.revamp.chat.model.GroupIntroduction;
import com.ralvarix.omnichat.revamp.chat.remote.ChatApi;
import com.ralvarix.omnichat.revamp.groupIntroduction.adapter.GroupIntroductionAdapter;
import com.ralvarix.omnichat.revamp.groupIntroduction.presenter.GroupIntroductionPresenter;
import com.ralvarix.omnichat.revamp.groupIntroduction.presenter.RemovePinnedCallback;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;
import com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator;
import com.waynell.videolist.visibility.scroll.RecyclerViewItemPositionGetter;

import java.util.ArrayList;

/**
 * The group introduction: the messages pinned in a group (extra "session_id"), from
 * /user/api/introductionList. The delete image of a row unpins that message.
 */
public class GroupIntroductionDetailsActivity extends BaseActivity {

    public GroupIntroductionPresenter presenter;
    public GroupIntroductionAdapter adapter;
    public VoiceMessagePlayer chatPresenter;
    public RecyclerView recyclerView;
    public View hintView;
    public View layoutRoot;
    /**
     * Created at construction, so the list already exists when onCreate hands it to the adapter.
     */
    public ArrayList<GroupIntroduction> groupIntroductions = new ArrayList<>();
    private SwipeRefreshLayout swipeLayout;
    private SingleListViewItemActiveCalculator videoListManager;
    private String sessionId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_group_introduction_details;
    }

    @Override
    protected boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.group_introduction_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every load and unpin passes sessionId; if the extra is missing it stays null.
        sessionId = getIntent().getStringExtra("session_id");
        presenter = new GroupIntroductionPresenter(this);
        chatPresenter = new VoiceMessagePlayer(this);
        hintView = findViewById(R.id.text_view_hint);
        layoutRoot = findViewById(R.id.layout_root);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        // refreshListener is a field initializer, so it already exists when onCreate runs, even
        // though it is declared further down.
        swipeLayout.setOnRefreshListener(refreshListener);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GroupIntroductionAdapter(this, groupIntroductions) {
            @Override
            public void onMessageSelected(final String msgid) {
                // Only the confirm callback sends the unpin request; the dialog has an empty
                // title.
                DialogUtils.showTextDialog(GroupIntroductionDetailsActivity.this, "", getString(R.string.group_introduction_confirm_unpin),
                        getString(R.string.yes), getString(R.string.no), new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // RemovePinnedCallback receives the presenter, sessionId and
                                // msgid, so it can act on the reply for this session and message.
                                showProgressDialog(getString(R.string.multi_usage_sending_request));
                                ChatApi.deleteIntroduction(GroupIntroductionDetailsActivity.this, msgid,
                                        new RemovePinnedCallback(presenter, sessionId, msgid));
                            }
                        }, null);
            }

            @Override
            public void onItemsChanged() {
                // This undoes the startup loading state: it stops the swipe spinner, hides the
                // no-data layout and shows the root.
                hideRefreshIndicator();
                showNoDataLayout(false);
                layoutRoot.setVisibility(View.VISIBLE);
            }
        };
        adapter.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        // Sight videos play while their row is the most visible one.
        videoListManager = new SingleListViewItemActiveCalculator(adapter, new RecyclerViewItemPositionGetter(layoutManager, recyclerView));
        // Every scroll reports the current scroll state, but the calculator is asked to pick the
        // active row only when scrolling settles.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // An empty list has no row to activate, so the calculator is skipped at idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter.getItemCount() > 0) {
                    videoListManager.onScrollStateIdle();
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                videoListManager.onScrolled(view.getScrollState());
            }
        });

        // The first load reuses refreshListener, so startup and pull-to-refresh both go through
        // presenter.loadIntroduction.
        showLoadingLayout(true);
        refreshListener.onRefresh();
    }

    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            presenter.loadIntroduction(sessionId);
        }
    };

    /**
     * Stops the pull-to-refresh spinner; onItemsChanged calls it after each load.
     */
    public final void hideRefreshIndicator() {
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any voice message that is playing, so it does not continue once the screen is
        // left.
        chatPresenter.stopPlayback();
    }

    @Override
    public void onDestroy() {
        // The video calculator is stopped before the base class tears the screen down.
        videoListManager.stop();
        super.onDestroy();
    }
}

/*
 * Shows the details of one red packet: sender avatar and name, message, credit, luck and
 * open-count texts, and a list of history rows. newInstance stores a packet id and an auto-open
 * flag in the arguments. onCreate reads them back and builds a RedPacketFragmentPresenter bound to
 * this fragment. onCreateView inflates and wires the views, and fetches through the presenter only
 * when the flag is set. Swipe-to-refresh re-requests the same id, showRedPacket passes an already
 * loaded packet to the presenter, and stopRefreshing hides the spinner from any thread by posting
 * to the main looper. The view and adapter fields are public, so code outside this class can reach
 * them.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.adapter.RedPacketHistoryAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.presenter.RedPacketFragmentPresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model.History;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model.RedPacket;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DensityUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public final class RedPacketDetailFragment extends BaseFragment {
    public View rootView;
    public ImageView avatarImage;
    public ImageView tempAvatarImage;
    public LinearLayout creditLayout;
    public TextView fromNameText;
    public MarqueeTextView messageText;
    public TextView creditText;
    public TextView luckText;
    public TextView openCountText;
    public RecyclerView recyclerView;
    public RedPacketHistoryAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    private RedPacketFragmentPresenter presenter;
    /**
     * Backing list handed to the history adapter in onCreateView; it starts empty and nothing in
     * this class adds to it.
     */
    private List<History> histories = new ArrayList();
    /**
     * Read from the arguments; when true, onCreateView starts a fetch at once, otherwise detail
     * arrives only through showRedPacket or a swipe refresh.
     */
    private boolean openDetailFragment;
    /**
     * Starts as an empty string so that requestDetail's emptiness check skips the fetch when the
     * fragment was created without arguments.
     */
    private String uuid = "";
    /**
     * Pull-to-refresh fetches again with the same packet id that was read from the arguments in
     * onCreate.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public final void onRefresh() {
            RedPacketDetailFragment.this.requestDetail(RedPacketDetailFragment.this.uuid);
        }
    };

    /**
     * Puts the id and flag into the arguments Bundle, which the framework keeps when the fragment
     * is recreated, so onCreate can read them back.
     */
    public static RedPacketDetailFragment newInstance(String packetId, boolean isOpenDetailFragment) {
        RedPacketDetailFragment redPacketDetailFragment = new RedPacketDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uuid", packetId);
        bundle.putBoolean("isOpenDetailFragment", isOpenDetailFragment);
        redPacketDetailFragment.setArguments(bundle);
        return redPacketDetailFragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getString can return null if the Bundle lacks the key; requestDetail tolerates that
        // because TextUtils.isEmpty treats null as empty.
        if (getArguments() != null) {
            this.uuid = getArguments().getString("uuid");
            this.openDetailFragment = getArguments().getBoolean("isOpenDetailFragment");
        }

        // Created here, before onCreateView runs, because requestDetail, called from onCreateView,
        // dereferences the presenter without a null check.
        this.presenter = new RedPacketFragmentPresenter(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Builds a presenter if none exists, or re-points the presenter's public fragment field at
        // this instance, so its callbacks reach the fragment that is now resumed.
        if (this.presenter == null)
            this.presenter = new RedPacketFragmentPresenter(this);
        else this.presenter.fragment = this;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.activity_red_packet_detail, container, false);
        this.swipeRefreshLayout = this.rootView.findViewById(R.id.swipe_refresh_layout);
        this.avatarImage = this.rootView.findViewById(R.id.image_view_avatar);
        this.tempAvatarImage = this.rootView.findViewById(R.id.image_view_temp_avatar);
        this.fromNameText = this.rootView.findViewById(R.id.text_view_from_name);
        this.luckText = this.rootView.findViewById(R.id.text_view_luck);
        this.creditLayout = this.rootView.findViewById(R.id.linear_layout_credit);
        this.messageText = this.rootView.findViewById(R.id.text_view_message);
        this.creditText = this.rootView.findViewById(R.id.text_view_credit);
        this.openCountText = this.rootView.findViewById(R.id.text_view_open_count);
        this.recyclerView = this.rootView.findViewById(R.id.recycler_view);
        // Draws a purple placeholder avatar from an empty name before any packet data has been
        // shown.
        ImageUtils.loadTextAvatarColored(this.getActivity(), "", this.avatarImage, AppUtils.getInitials(""), ContextCompat.getColor(this.getActivity(), R.color.color_purple));
        this.adapter = new RedPacketHistoryAdapter(this.getActivity(), this.histories);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        // The list takes no part in nested scrolling, so scroll gestures are left to its parent
        // views.
        this.recyclerView.setNestedScrollingEnabled(false);
        this.swipeRefreshLayout.setOnRefreshListener(refreshListener);
        this.messageText.setMarqueeEnable(true);
        AppUtils.setCircleStrokeBackground(this.tempAvatarImage, R.color.color_light_yellow, this.getActivity(), DensityUtils.dpToPx(this.getActivity(), 70), 2);
        // The fetch starts only after every view field above has been assigned.
        if (this.openDetailFragment)
            this.requestDetail(this.uuid);

        return this.rootView;
    }

    /**
     * Does nothing for a null or empty id; otherwise delegates to the presenter, which must
     * already exist from onCreate.
     */
    public final void requestDetail(String packetId) {
        if (!TextUtils.isEmpty(packetId))
            this.presenter.fetchDetail(packetId);
    }

    /**
     * Entry point for a packet that is already loaded: makes sure a presenter bound to this
     * fragment exists, then has it display the packet; a null packet is ignored.
     */
    public final void showRedPacket(RedPacket redPacket) {
        if (this.presenter == null)
            this.presenter = new RedPacketFragmentPresenter(this);
        else this.presenter.fragment = this;
        if (redPacket != null)
            this.presenter.showDetail(redPacket);
    }

    /**
     * Posts to the main looper so that callers on any thread can hide the refresh spinner; the
     * layout field is read when the runnable runs, not when it is posted.
     */
    public final void stopRefreshing() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                RedPacketDetailFragment.this.swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

}

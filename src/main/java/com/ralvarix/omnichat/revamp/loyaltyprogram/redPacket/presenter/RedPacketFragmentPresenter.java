/*
 * Loads one packet's detail for the detail fragment and binds it to that fragment's views.
 * fetchDetail sends the request and, on an OK result, calls showDetail, which posts all view
 * updates to the UI thread. A failed, unreadable or non-OK response shows a retry state whose
 * DetailRetryCallback calls fetchDetail again with the same uuid. The loading, retry and empty
 * states each get adapter.getItemCount() == 0 as their flag, so they can tell a first load from a
 * reload over rows already shown.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.presenter;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.api.RedPacketApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.fragment.RedPacketDetailFragment;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model.RedPacket;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model.RedPacketApiResult;
import com.ralvarix.omnichat.utils.DensityUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

public class RedPacketFragmentPresenter {

    private static final String TAG = "b";

    public RedPacketDetailFragment fragment;

    public RedPacketFragmentPresenter(RedPacketDetailFragment fragment) {
        this.fragment = fragment;
    }

    public final void fetchDetail(final String uuid) {
        if (fragment == null) return;
        if (fragment.getActivity() == null) return;

        // The flag is true only while the adapter holds no rows: 0 items gives true and 5 items
        // gives false.
        fragment.setLoadingVisible(
                fragment.rootView,
                fragment.adapter.getItemCount() == 0);
        RedPacketApi.getRedPacketDetail(fragment.getActivity(), uuid, 
                new LoadCallback() {
            @Override
            public void onSuccess(String response) {
                if (fragment == null) return;
                if (fragment.getActivity() == null) return;

                fragment.hideProgress();
                try {
                    final RedPacketApiResult resultApi = new Gson().fromJson(response, RedPacketApiResult.class);
                    // showDetail checks the fragment and activity again before posting, so a
                    // fragment detached in the meantime gets no binding.
                    if (resultApi != null && resultApi.isResultOK()) {
                        showDetail(resultApi.getRedPacket());
                        fragment.stopRefreshing();
                    } else {
                        if (fragment == null)
                            return;

                        // A non-OK result is handled like a network error but with the generic
                        // message. It also shows the empty state when the list has no items.
                        fragment.showRetryState(fragment.rootView,
                                fragment.adapter.getItemCount() == 0,
                                new DetailRetryCallback(RedPacketFragmentPresenter.this, uuid));

                        fragment.showToast(fragment.getString(R.string.multi_usage_error));
                        fragment.stopRefreshing();
                        fragment.setEmptyVisible(fragment.rootView, fragment.adapter.getItemCount() == 0);
                    }
                } catch (Exception e) {
                    if (fragment == null)
                        return;

                    // Unreadable JSON takes the same retry path as a non-OK result, without the
                    // empty state.
                    fragment.showRetryState(fragment.rootView,
                            fragment.adapter.getItemCount() == 0,
                            new DetailRetryCallback(RedPacketFragmentPresenter.this, uuid));

                    fragment.showToast(fragment.getString(R.string.multi_usage_error));
                    fragment.stopRefreshing();
                }
            }

            @Override
            public void onException(String message, Exception e, int code) {
                if (fragment == null)
                    return;

                // Request-level errors show the message they are given instead of the generic one,
                // with the same retry action for this uuid.
                fragment.showRetryState(fragment.rootView,
                        fragment.adapter.getItemCount() == 0,
                        new DetailRetryCallback(RedPacketFragmentPresenter.this, uuid));

                fragment.showToast(message);
                fragment.stopRefreshing();
            }

            @Override
            public void onFailure(int code, String message) {
                if (fragment == null)
                    return;

                fragment.showRetryState(fragment.rootView,
                        fragment.adapter.getItemCount() == 0,
                        new DetailRetryCallback(RedPacketFragmentPresenter.this, uuid));

                fragment.showToast(message);
                fragment.stopRefreshing();
            }

            @Override
            public void onMessage(String message) {
                if (fragment == null)
                    return;

                fragment.showRetryState(fragment.rootView,
                        fragment.adapter.getItemCount() == 0,
                        new DetailRetryCallback(RedPacketFragmentPresenter.this, uuid));

                fragment.showToast(message);
                fragment.stopRefreshing();
            }
        });
    }

    /**
     * Fills the header, credit row, luck badge, open count and history list from one packet. The
     * null checks happen once, before the runnable is posted.
     */
    public final void showDetail(final RedPacket detail) {
        if (fragment == null) return;
        if (fragment.getActivity() == null) return;

       fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.fromNameText.setText(
                        fragment.getString(R.string.from) + "  " + detail.getSentBy());

                fragment.messageText.setText(TextUtils.isEmpty(detail.getMessage()) ?
                        fragment.getString(R.string.default_wish) : detail.getMessage());

                // The avatar gets the sender image, the sender's initials and a purple colour. It
                // is loaded only while the fragment still has a context.
                if (fragment.getContext() != null)
                    ImageUtils.loadTextAvatarColored(fragment.getContext(), detail.getSenderImage(),
                            fragment.avatarImage, AppUtils.getInitials(detail.getSentBy())
                            , ContextCompat.getColor(fragment.getContext(),
                                    R.color.color_purple));

                String credit
                        = String.valueOf(detail.getMyPacket().getReceivedCredit());

                // a zero timestamp means this user has not received anything from the packet
                if (String.valueOf(detail.getMyPacket().getReceivedOnTimstamp()).equals("0")) {
                    fragment.creditLayout.setVisibility(View.GONE);
                } else {
                    fragment.creditLayout.setVisibility(View.VISIBLE);
                    fragment.creditText.setText(credit);
                }

                // Only the "random" type shows the luck badge, given an orange background whose
                // corners are rounded by 5 dp converted to pixels.
                if (detail.getType().equals("random")) {
                    fragment.luckText.setVisibility(View.VISIBLE);
                    AppUtils.setRoundedBackground(fragment.luckText, R.color.color_orange, fragment.getContext(), DensityUtils.dpToPx(fragment.getContext(), 5));
                } else
                    fragment.luckText.setVisibility(View.GONE);

                // The opened and total counts fill the open_count format in that order, so 3
                // opened out of 10 passes 3 as the first argument and 10 as the second.
                fragment.openCountText.setText(String.format(fragment.getString(R.string.open_count),
                        detail.getTotalOpenedPacket(), detail.getTotalPacket()));

                // With no histories the empty view is shown and the method returns before
                // updateList, so the adapter keeps whatever list it already had.
                if (detail.getHistories() == null || detail.getHistories().size() <= 0) {
                    fragment.setEmptyVisible(fragment.rootView, true);

                    return;
                }

                // updateList posts the swap to this (main) looper, so it runs after this runnable
                // returns, while the empty view is hidden at once.
                fragment.adapter.updateList(detail.getHistories());
                fragment.setEmptyVisible(fragment.rootView, false);
            }
        });

    }
}

/*
 * Fetches a session's group introductions through ChatApi and reflects the result in
 * GroupIntroductionDetailsActivity. The raw response is parsed into a GroupIntroductionCover. A
 * zero state code with items fills the adapter and shows the hint view. An empty list or a
 * non-zero code shows the no-data layout, turns off load-more and removes the loading row. The
 * exception, failure and message callbacks all toast the text and offer a retry that calls
 * loadIntroduction again with the same session id, and every callback first checks that activity
 * is still set.
 */
package com.ralvarix.omnichat.revamp.groupIntroduction.presenter;

import android.view.View;

import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.chat.model.GroupIntroductionCover;
import com.ralvarix.omnichat.revamp.chat.remote.ChatApi;
import com.ralvarix.omnichat.revamp.groupIntroduction.activity.GroupIntroductionDetailsActivity;

public class GroupIntroductionPresenter {
    private static final String TAG = "a";
    /**
     * Public so RemovePinnedCallback can reach the screen through presenter.activity; setting it
     * to null makes every pending callback return without touching the UI.
     */
    public GroupIntroductionDetailsActivity activity;

    public GroupIntroductionPresenter(GroupIntroductionDetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing when no activity is attached; otherwise it starts one asynchronous request
     * whose outcome is handled entirely inside the callback below.
     */
    public final void loadIntroduction(final String sessionId) {
        if (activity == null) {
            return;
        }

        ChatApi.getIntroductionList(activity, sessionId, new LoadCallback() {
            @Override
            public void onSuccess(String result) {
                if (activity == null) {
                    return;
                }

                GroupIntroductionCover cover = new GroupIntroductionCover(result);
                // Only code 0 counts as success; a missing state goes to the same branch as any
                // error code.
                if (cover.getmState() != null && cover.getmState().code == 0) {
                    // When items exist, only the hint view is toggled here; the refresh indicator
                    // and loading row are left as they are.
                    if (cover.getData() != null && cover.getData().size() > 0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.hintView.setVisibility(View.VISIBLE);
                            }
                        });
                        // the items are handed to the adapter outside the UI thread
                        activity.adapter.setItems(cover.getData());

                    } else {
                        // The last pinned message may just have been removed.
                        activity.adapter.setItems(cover.getData());
                        // These five UI steps match the error branch below, so an empty result and
                        // a failed state leave the screen looking the same.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.showNoDataLayout(false);
                                activity.adapter.setLoadMoreEnabled(false);
                                activity.hideRefreshIndicator();
                                activity.adapter.removeLoadingItem();
                                activity.layoutRoot.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                } else {
                    // 오류 메세지 처리 필요
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.showNoDataLayout(false);
                            activity.adapter.setLoadMoreEnabled(false);
                            activity.hideRefreshIndicator();
                            activity.adapter.removeLoadingItem();
                            activity.layoutRoot.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void onException(String s, Exception e, int i) {
                if (activity == null) {
                    return;
                }
                activity.showToast(s);
                // The flag is true only while groupIntroductions is empty; the retry callback
                // reissues the request for the captured sessionId.
                activity.showRetryLayout(activity.groupIntroductions.size() == 0, new BaseFragment.RetryCallback() {
                    @Override
                    public void onRetry() {
                        loadIntroduction(sessionId);
                    }
                });
            }

            @Override
            public void onFailure(int i, String s) {
                if (activity == null) {
                    return;
                }
                activity.showToast(s);
                // Same toast-and-retry handling as onException, so all three error callbacks
                // behave alike.
                activity.showRetryLayout(activity.groupIntroductions.size() == 0, new BaseFragment.RetryCallback() {
                    @Override
                    public void onRetry() {
                        loadIntroduction(sessionId);
                    }
                });
            }

            @Override
            public void onMessage(String s) {
                if (activity == null) {
                    return;
                }
                activity.showToast(s);
                activity.showRetryLayout(activity.groupIntroductions.size() == 0, new BaseFragment.RetryCallback() {
                    @Override
                    public void onRetry() {
                        loadIntroduction(sessionId);
                    }
                });
            }
        });
    }
}

/*
 * Loads a page of moments into MyMomentActivity. onSuccess parses the reply into a FriendsLoop and
 * stores it on the activity. On the UI thread it appends the items when the activity's page is not
 * 1, or replaces the adapter's items when it is. It then runs MomentsLoadedRunnable. Parse errors
 * and failure callbacks go through MyMomentPresenter.showError.
 */
package com.ralvarix.omnichat.revamp.moment.presenter;

import android.app.Activity;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.moment.activity.MyMomentActivity;
import com.ralvarix.omnichat.revamp.moment.activity.MomentsLoadedRunnable;
import com.ralvarix.omnichat.revamp.moment.adapter.ListRefreshRunnable;
import com.ralvarix.omnichat.revamp.moment.adapter.MomentFeedAdapter;
import com.ralvarix.omnichat.revamp.moment.model.FriendsLoop;

import java.util.ArrayList;

public final class FriendsLoopCallback implements LoadCallback {
    final MyMomentPresenter presenter;
    final int page;
    public FriendsLoopCallback(MyMomentPresenter presenter, int page) {
        this.presenter = presenter;
        this.page = page;
    }
    @Override
    public void onSuccess(String res) {
        if (presenter.activity == null) return;
        try {
            final FriendsLoop friendsLoop = new FriendsLoop(res);
            presenter.activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    MyMomentActivity activity = presenter.activity;
                    activity.friendsLoop = friendsLoop;
                    // On later pages, a null FriendsLoop, a null childList or an empty childList
                    // only stops the refresh spinner, so the shown list stays as it was.
                    if (activity.page != 1) {
                        if (activity.friendsLoop != null) {
                            if (activity.friendsLoop.childList != null) {
                                if (activity.friendsLoop.childList.size() > 0) activity.adapter.appendItems(new ArrayList<>(activity.friendsLoop.childList));
                                else activity.stopRefreshing();
                            } else activity.stopRefreshing();
                        } else activity.stopRefreshing();
                    } else {
                        // Page 1 replaces the whole list, with the items when childList exists or
                        // with an empty list when it is null. The adapter's context must be an
                        // Activity for the cast below to hold.
                        if (activity.friendsLoop.childList != null) {
                            MomentFeedAdapter adapter = activity.adapter;
                            ArrayList list = new ArrayList<>(activity.friendsLoop.childList);
                            ((Activity) adapter.context).runOnUiThread(new ListRefreshRunnable(adapter, list));
                        }
                        else activity.adapter.setItems(new ArrayList<>());
                        // Message 69907 goes to the activity's handler only on the first page.
                        activity.messageHandler.sendEmptyMessage(69907);
                    }
                    // Runs for every page once the list has been handled; on the UI thread it runs
                    // at once.
                    activity.runOnUiThread(new MomentsLoadedRunnable(activity));
                }
            });
        } catch (Exception e) {
            presenter.showError(presenter.activity.getString(R.string.multi_usage_error));
        }
        presenter.activity.dismissProgressDialog();
    }
    @Override public void onFailure(int statusCode, String error_msg) { presenter.showError(error_msg); }
    @Override public void onException(String error_msg, Exception e, int http_code) { presenter.showError(error_msg); }
    @Override public void onMessage(String error_msg) { presenter.showError(error_msg); }
}

/*
 * Runs the network requests of the moment detail screen and turns their replies into updates on
 * MomentDetailActivity. loadDetail and sendComment both show a progress dialog and stop early with
 * a toast when there is no network; otherwise they call MomentApi with an anonymous LoadCallback.
 * Replies are parsed on the callback thread and applied with runOnUiThread. Every error path posts
 * an ErrorToastTask to the main looper. The public activity field is shared with the callback
 * classes in this package, which read it to reach the screen.
 */
package com.ralvarix.omnichat.revamp.moment.presenter;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.UserUtils;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.moment.activity.MomentDetailActivity;
import com.ralvarix.omnichat.revamp.moment.activity.DetailLoadedRunnable;
import com.ralvarix.omnichat.revamp.moment.activity.EmptyStateRunnable;
import com.ralvarix.omnichat.revamp.moment.activity.ErrorStateRunnable;
import com.ralvarix.omnichat.revamp.moment.activity.SuccessStateRunnable;
import com.ralvarix.omnichat.revamp.moment.api.MomentApi;
import com.ralvarix.omnichat.revamp.moment.model.FriendsLoopItem;

public class MomentDetailPresenter {
    private static final String TAG = "c";
    /**
     * A null value makes both requests and every reply handler here return without doing anything.
     */
    public MomentDetailActivity activity;

    public MomentDetailPresenter(MomentDetailActivity act) {
        activity = act;
    }

    public final void loadDetail(int id) {
        if (activity == null) return;
        activity.showProgressDialog(activity.getString(R.string.loading));
        if (!UserUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.network_error, Toast.LENGTH_LONG).show();
            activity.dismissProgressDialog();
            // Unlike sendComment, this path also stops the pull-to-refresh spinner.
            activity.refreshLayout.setRefreshing(false);
            return;
        }
        MomentApi.getFriendDetail(activity, id, new LoadCallback() {
            @Override
            public void onSuccess(String res) {
                if (activity == null) return;
                try {
                    // If parsing throws, nothing is bound and the generic error is posted instead.
                    final FriendsLoopItem loopItem = new FriendsLoopItem(res);
                    activity.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            // DetailLoadedRunnable runs even when no item was bound.
                            if (loopItem != null) {
                                activity.detail = loopItem;
                                activity.bindDetail();
                            }
                            // Already on the UI thread here, so runOnUiThread runs this Runnable
                            // at once.
                            activity.runOnUiThread(new DetailLoadedRunnable(activity));
                        }
                    });
                } catch (Exception e) {
                    new Handler(Looper.getMainLooper()).post(new ErrorToastTask(MomentDetailPresenter.this, activity.getString(R.string.multi_usage_error)));
                }
                // Hides the dialog after both a successful parse and a parse failure.
                activity.dismissProgressDialog();
            }
            @Override public void onFailure(int statusCode, String error_msg) { new Handler(Looper.getMainLooper()).post(new ErrorToastTask(MomentDetailPresenter.this, error_msg)); }
            @Override public void onException(String error_msg, Exception e, int http_code) { new Handler(Looper.getMainLooper()).post(new ErrorToastTask(MomentDetailPresenter.this, error_msg)); }
            @Override public void onMessage(String error_msg) { new Handler(Looper.getMainLooper()).post(new ErrorToastTask(MomentDetailPresenter.this, error_msg)); }
        });
    }

    /**
     * Sends content for momentId through MomentApi.addFavorite with a null third argument.
     * position is used only by SuccessStateRunnable.
     */
    public final void sendComment(int position, String momentId, String content) {
        if (activity == null) return;
        activity.showProgressDialog(activity.getString(R.string.multi_usage_sending_request));
        if (!UserUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.network_error, Toast.LENGTH_LONG).show();
            activity.dismissProgressDialog();
            return;
        }
        MomentApi.addFavorite(activity, momentId, null, content, new LoadCallback() {
            @Override
            public void onSuccess(String res) {
                if (activity == null) return;
                try {
                    final JSONObject object = new JSONObject(res);
                    // A reply without a state object is treated like a parse error and shows the
                    // generic message.
                    if (!object.isNull("state")) {
                        final ApiState state = new ApiState(object.getJSONObject("state"));
                        // The server answers "already favourited" in Chinese; replace it with the localized text
                        if (state.code == 1 && state.errorMsg.compareTo("已收藏") == 0) {
                            state.errorMsg = MyApplication.getInstance().getString(R.string.api_already_favourited);
                        }
                        // Code 0 runs SuccessStateRunnable with position. Any other code,
                        // including a rewritten code 1, runs ErrorStateRunnable with the state.
                        activity.runOnUiThread(new Runnable() {
                            @Override public void run() {
                                if (state == null) activity.runOnUiThread(new EmptyStateRunnable(activity));
                                else if (state.code != 0) activity.runOnUiThread(new ErrorStateRunnable(activity, state));
                                else activity.runOnUiThread(new SuccessStateRunnable(activity, position));
                            }
                        });
                    } else {
                        new Handler(Looper.getMainLooper()).post(new ErrorToastTask(MomentDetailPresenter.this, activity.getString(R.string.multi_usage_error)));
                    }
                } catch (Exception e) {
                    new Handler(Looper.getMainLooper()).post(new ErrorToastTask(MomentDetailPresenter.this, activity.getString(R.string.multi_usage_error)));
                }
                // Runs after every onSuccess path, including a missing state and a parse error.
                activity.dismissProgressDialog();
            }
            @Override public void onFailure(int statusCode, String error_msg) { new Handler(Looper.getMainLooper()).post(new ErrorToastTask(MomentDetailPresenter.this, error_msg)); }
            @Override public void onException(String error_msg, Exception e, int http_code) { new Handler(Looper.getMainLooper()).post(new ErrorToastTask(MomentDetailPresenter.this, error_msg)); }
            @Override public void onMessage(String error_msg) { new Handler(Looper.getMainLooper()).post(new ErrorToastTask(MomentDetailPresenter.this, error_msg)); }
        });
    }
}

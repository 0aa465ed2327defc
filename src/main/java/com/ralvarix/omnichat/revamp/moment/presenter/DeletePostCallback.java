/*
 * Completes the delete-post flow on the moment detail screen. onSuccess parses the reply into an
 * ApiState. On the UI thread a non-zero code shows the server message in a toast. On code 0 it
 * logs analytics, removes the stored notification whose shareId equals the deleted post's id, and
 * broadcasts the id. It then sets RESULT_OK with the id and a del_pos flag and finishes the
 * activity. Parse errors and the failure callbacks post an ErrorToastTask on the main looper,
 * which hides the progress dialog and shows the message.
 */
package com.ralvarix.omnichat.revamp.moment.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.UserUtils;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.moment.activity.MomentDetailActivity;
import com.ralvarix.omnichat.revamp.moment.model.NotifiyVo;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

import java.util.ArrayList;

public final class DeletePostCallback implements LoadCallback {
    final MomentDetailPresenter presenter;
    public DeletePostCallback(MomentDetailPresenter presenter) { this.presenter = presenter; }
    @Override
    public void onSuccess(String res) {
        if (presenter.activity == null) return;
        try {
            final ApiState state = new ApiState(new JSONObject(res));
            presenter.activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    MomentDetailActivity activity = presenter.activity;
                    if (state == null) {
                        Toast.makeText(activity.activityContext, R.string.multi_usage_commit_data_error, Toast.LENGTH_LONG).show();
                    } else if (state.code != 0) {
                        Toast.makeText(activity.activityContext, state.errorMsg, Toast.LENGTH_LONG).show();
                    } else {
                        activity.getApplicationContext();
                        AnalyticsUtils.logCustomEvent(activity.getString(R.string.event_category_moment), activity.getString(R.string.delete_a_post));
                        ArrayList<NotifiyVo> list = new ArrayList<>();
                        // The stored notification list is copied into a new list before it is
                        // edited. When nothing is stored the list stays empty, so the loop below
                        // does nothing and nothing is saved.
                        if (UserUtils.getNotifyList(activity.activityContext) != null && UserUtils.getNotifyList(activity.activityContext).size() > 0) list.addAll(new ArrayList<>(UserUtils.getNotifyList(activity.activityContext)));
                        // Drop the stored notification that belongs to the deleted post
                        for (int i = 0; i < list.size(); i++) {
                            // Only the first matching entry is removed. The list is saved only
                            // when a match is found, and the break stops the loop right after the
                            // removal, so no index shift is involved.
                            if (list.get(i).shareId == activity.detail.id.intValue()) {
                                list.remove(i);
                                UserUtils.saveNotifyList(activity.activityContext, list);
                                break;
                            }
                        }
                        // Broadcasts the deleted post's id under the extra key id.
                        Intent intent = new Intent("com.ralvarix.omnichat.intent.action.research_login_action");
                        intent.putExtra("id", activity.detail.id);
                        activity.sendBroadcast(intent);
                        // The result intent carries the post id under the key position, not a list
                        // index, together with del_pos set to true.
                        Intent callbackIntent = new Intent();
                        callbackIntent.putExtra("position", activity.detail.id);
                        callbackIntent.putExtra("del_pos", true);
                        activity.setResult(Activity.RESULT_OK, callbackIntent);
                        activity.finish();
                    }
                }
            });
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, presenter.activity.getString(R.string.multi_usage_error)));
        }
        // Runs after the parse on both the success and the error path, before the queued UI work
        // has necessarily run.
        presenter.activity.dismissProgressDialog();
    }
    @Override public void onFailure(int statusCode, String error_msg) { new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, error_msg)); }
    @Override public void onException(String error_msg, Exception e, int http_code) { new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, error_msg)); }
    @Override public void onMessage(String error_msg) { new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, error_msg)); }
}

/*
 * Sends announcement and daily-task requests through ApiRequest and passes their outcomes to a
 * caller's LoadCallback. listAnnouncement fetches one page of announcements with a GET. The four
 * public daily-task methods share one check on the disable_omnipoint integer resource, then hand
 * off to postDailyTask, which posts a signed task report. When a report earns a reward,
 * postDailyTask forwards the raw result, submits the reward text as a new announcement through
 * submitAnnouncement, and shows it in a toast on the main thread. Every request takes its user id
 * from UserApi.getUid on the given context.
 */
package com.ralvarix.omnichat.revamp.announcement.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.announcement.model.OmniPointPostDailyTaskApiResult;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.omnipoint.dailyTask.model.OmniPointDailyTask;
import com.ralvarix.omnichat.customutils.ChatFileUtils;

public class AnnouncementApi {

    /**
     * Requests one page of announcements for the current user; the page number is sent as a string
     * and the raw response reaches the callback unparsed.
     */
    public static void listAnnouncement(final Context context, final int page, final LoadCallback callback) {
        Parameter params = new Parameter();
        params.add("uid", UserApi.getUid(context));
        params.add("page", String.valueOf(page));
        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.indexUrl)
                .params(params)
                .path("/user/api/listAnnouncement")
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.GET)
                .callback(callback)
                .request);
    }

    /**
     * Reports the daily-login task only when disable_omnipoint is 0; with any other value no
     * request is made and the callback is never invoked, so callers must not wait on it.
     */
    public static void postDailyLogin(final Context context, final LoadCallback callback) {
        if (context.getResources().getInteger(R.integer.disable_omnipoint) == 0) {
            postDailyTask(context, OmniPointDailyTask.DAILY_TASK_DAILY_LOGIN, callback);
        }
    }

    /**
     * Same gate as postDailyLogin, reporting the add-friend task instead.
     */
    public static void postAddFriend(final Context context, final LoadCallback callback) {
        if (context.getResources().getInteger(R.integer.disable_omnipoint) == 0) {
            postDailyTask(context, OmniPointDailyTask.DAILY_TASK_ADD_FRIEND, callback);
        }
    }

    public static void postSecretChat(final Context context, final LoadCallback callback) {
        if (context.getResources().getInteger(R.integer.disable_omnipoint) == 0) {
            postDailyTask(context, OmniPointDailyTask.DAILY_TASK_SECRET_CHAT, callback);
        }
    }

    public static void postNormalChat(final Context context, final LoadCallback callback) {
        if (context.getResources().getInteger(R.integer.disable_omnipoint) == 0) {
            postDailyTask(context, OmniPointDailyTask.DAILY_TASK_NORMAL_CHAT, callback);
        }
    }

    /**
     * Posts the task to the omnipoint host with a signature over user id and task id, and wraps
     * the caller's callback so that only a rewarded completion reaches onSuccess.
     */
    private static void postDailyTask(final Context context, final int taskId, final LoadCallback callback) {
        Parameter params = new Parameter();
        String userId = UserApi.getUid(context);
        String taskIdValue = String.valueOf(taskId);
        // request signature: hash of user id, task id and the app's secret key
        String sign = ChatFileUtils.md5Hex(userId + taskIdValue + context.getString(R.string.secret_key));
        params.add("userId", userId);
        params.add("taskId", taskIdValue);
        params.add("sign", sign);
        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl)
                .params(params)
                .path("/VacPostTask")
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.POST)
                .callback(new LoadCallback() {
                    @Override
                    public void onSuccess(String result) {
                        OmniPointPostDailyTaskApiResult data = OmniPointPostDailyTaskApiResult.fromJson(result);
                        // A response that fromJson cannot turn into a result object is reported as
                        // the generic multi-usage error message, not as an exception.
                        if (data == null) {
                            callback.onMessage(context.getString(R.string.multi_usage_error));
                            return;
                        }
                        // Any status other than TASK_COMPLETED_WITH_REWARD ends here: the caller
                        // gets no callback, no announcement is submitted and no toast is shown.
                        if (data.getTaskStatus() == OmniPointPostDailyTaskApiResult.TASK_COMPLETED_WITH_REWARD) {
                            callback.onSuccess(result);
                            // Task ids are 1-based positions in the task_response array, so a task
                            // id of 1 selects entry 0; the reward value fills that entry's format
                            // placeholder.
                            String report = String.format(context.getResources().getStringArray(R.array.task_response)[taskId - 1], data.getReward());
                            submitAnnouncement(context, report, "DAILY_TASK");
                            // Toast needs a Looper thread, and posting to the main looper makes
                            // the toast work whichever thread delivers this callback.
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, report, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }

                    @Override
                    public void onException(String message, Exception e, int execType) {
                        // log message is built but not written anywhere
                        new StringBuilder("Exception : ").append(e.getMessage());
                        // Forwarded unchanged, so the caller sees the same message and exec type
                        // the transport reported.
                        callback.onException(message, e, execType);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        new StringBuilder("Error code: ").append(code).append("\nError: ").append(message);
                        callback.onFailure(code, message);
                    }

                    @Override
                    public void onMessage(String message) {
                        callback.onMessage(message);
                    }
                })
                .request);

    }

    /**
     * Posts a message of the given type as an announcement for the current user. The inner
     * callback ignores every outcome, so a successful submit takes effect only through
     * AnnouncementSubmitCallback.
     */
    public static void submitAnnouncement(final Context context, final String message, final String type) {
        LoadCallback callback = new LoadCallback() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onException(String message, Exception e, int execType) {
                new StringBuilder("Exception : ").append(e.getMessage());
            }

            @Override
            public void onFailure(int code, String message) {
                new StringBuilder("Error code: ").append(code).append("\nError: ").append(message);
            }

            @Override
            public void onMessage(String message) {
            }
        };
        Parameter params = new Parameter();
        params.add("uid", UserApi.getUid(context));
        params.add("message", message);
        params.add("type", type);
        // On success, AnnouncementSubmitCallback caches and broadcasts the announcement before the
        // no-op inner callback is reached.
        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.indexUrl)
                .params(params)
                .path("/user/api/submitAnnouncement")
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.POST)
                .callback(new AnnouncementSubmitCallback(callback, context))
                .request);
    }
}

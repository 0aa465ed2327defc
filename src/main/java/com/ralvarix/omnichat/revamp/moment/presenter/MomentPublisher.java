/*
 * Publishes a new moment from the add-moment screen. publish shows a progress dialog, then on a
 * new thread turns the selected images into named upload parts and calls MomentApi.publishMoment
 * with the text, location and coordinates. The anonymous LoadCallback parses the reply into an
 * ApiState and, on the UI thread, dismisses the dialog and toasts the result. On code 0 it also
 * logs analytics events when the server text matches the expected success text, closes the screen
 * and broadcasts a refresh action. Parse errors and the three failure callbacks only dismiss the
 * dialog and post a ToastEvent.
 */
package com.ralvarix.omnichat.revamp.moment.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.moment.activity.AddMomentActivity;
import com.ralvarix.omnichat.revamp.moment.api.MomentApi;
import com.ralvarix.omnichat.revamp.moment.model.MorePicture;
import com.ralvarix.omnichat.revamp.moment.model.UploadImg;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MomentPublisher {
    private static final String TAG = "a";

    /**
     * Screen that supplies the context, dialog and post options. It is read at each callback
     * rather than captured, so a null here makes onSuccess return early and the other callbacks
     * skip the dialog and toast.
     */
    public AddMomentActivity activity;

    public MomentPublisher(final AddMomentActivity activity) {
        this.activity = activity;
    }

    public final void publish(final List<UploadImg> imageList,
                              final String content, final String location, final String address,
                              final String lat, final String lng) {
        // Without a screen there is no dialog to show or close, so nothing is sent.
        if (activity == null) {
            return;
        }

        // Shown on the calling thread before the worker starts. Every reply path below dismisses
        // it on the UI thread unless the activity is null by then.
        activity.showProgressDialog(activity.getString(R.string.multi_usage_submitting_data));

        // Image list processing and the API call run off the calling thread; all view access below
        // goes back through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                // Stays null when imageList is null or empty, so publishMoment then gets no
                // picture list rather than an empty one.
                List<MorePicture> picturesToUpload = null;
                if (imageList != null && imageList.size() > 0) {
                    picturesToUpload = new ArrayList<>();
                    for (int i = 0; i < imageList.size(); i++) {
                        // Entries with mType 1 are skipped, yet the index still counts them: with
                        // mType values 0, 1, 0 the parts are named picture and picture3.
                        if (imageList.get(i).mType == 1) continue;

                        // The first picture is sent as "picture", later ones as "picture2", "picture3", ...
                        String partName = i > 0 ? "picture" + (i + 1) : "picture";

                        picturesToUpload.add(new MorePicture(partName, imageList.get(i).mPicPath));
                    }
                }

                // content, location, address, lat and lng are passed through as given; this method
                // does no checking of them.
                MomentApi.publishMoment(activity, picturesToUpload, content, location, address, lat, lng, new LoadCallback() {
                    @Override
                    public void onSuccess(String json) {
                        if (activity == null) {
                            return;
                        }

                        // Built from a parsed JSONObject; a malformed reply throws JSONException
                        // and skips the success Runnable entirely.
                        final ApiState state;
                        try {
                            state = new ApiState(new JSONObject(json));

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.dismissProgressDialog();
                                    if (state == null) {
                                        if (activity.activityContext != null) {
                                            Toast.makeText(activity.activityContext, R.string.multi_usage_commit_data_error, Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        String message = state.errorMsg;

                                        // Code 0 counts as success whatever the message text; the
                                        // message decides only the analytics events and the toast
                                        // wording.
                                        if (state.code == 0) {
                                            // The server's success text is replaced by the localized one
                                            if (message.equals("分享成功")) {
                                                message = activity.activityContext.getResources().getString(R.string.moment_share_success);
                                                // One create event is always logged on a match, then
                                                // one event per option that applies: non-blank
                                                // description text, a tagged location, more than one
                                                // image entry, and the private and public flags,
                                                // which are checked independently so both can fire.
                                                AnalyticsUtils.logCustomEvent(activity.getString(R.string.event_category_moment),
                                                        activity.getString(R.string.create_a_moment));

                                                if (!activity.contentEdit.getText().toString().trim().equals("")) {
                                                    AnalyticsUtils.logCustomEvent(activity.getString(R.string.event_category_moment),
                                                            activity.getString(R.string.compose_a_moment_description));
                                                }

                                                if (activity.hasLocation) {
                                                    AnalyticsUtils.logCustomEvent(activity.getString(R.string.event_category_moment),
                                                            activity.getString(R.string.tag_a_location));
                                                }

                                                // Reads activity.imageList, not the list passed to
                                                // publish, and needs more than one entry, so a
                                                // single entry logs no photo event.
                                                if (activity.imageList.size() > 1) {
                                                    AnalyticsUtils.logCustomEvent(activity.getString(R.string.event_category_moment),
                                                            activity.getString(R.string.upload_photo));
                                                }

                                                if (activity.isPrivate) {
                                                    AnalyticsUtils.logCustomEvent(activity.getString(R.string.event_category_moment),
                                                            activity.getString(R.string.share_privately));
                                                }

                                                if (activity.isPublic) {
                                                    AnalyticsUtils.logCustomEvent(activity.getString(R.string.event_category_moment),
                                                            activity.getString(R.string.share_publicly));
                                                }
                                            }

                                            // The toast shows the localized text after a match,
                                            // otherwise the server's own message.
                                            if (activity.activityContext != null) {
                                                Toast.makeText(activity.activityContext, message, Toast.LENGTH_LONG).show();
                                            }

                                            // finish only schedules closing, so the broadcast
                                            // after it is still sent from this activity's context;
                                            // receivers must register for this exact action
                                            // string.
                                            activity.finish();
                                            activity.sendBroadcast(new Intent("research_refresh_friends_loop_action"));
                                        } else {
                                            // A failure with an empty message falls back to the
                                            // generic share-error string; the screen stays open
                                            // and the dialog is already dismissed.
                                            if (TextUtils.isEmpty(message)) {
                                                message = activity.activityContext.getResources().getString(R.string.moment_share_error);
                                            }

                                            if (activity.activityContext != null) {
                                                Toast.makeText(activity.activityContext, message, Toast.LENGTH_LONG).show();
                                            }

                                        }

                                    }
                                }
                            });
                        } catch (JSONException e) {
                            // Malformed JSON: only the dialog is closed and a generic error is
                            // toasted via EventBus, and the screen stays open.
                            e.printStackTrace();
                            final String errMsg = activity.getString(R.string.multi_usage_error);

                            if (MomentPublisher.this.activity != null) {
                                MomentPublisher.this.activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MomentPublisher.this.activity.dismissProgressDialog();
                                    }
                                });
                                EventBus.getDefault().post(new ToastEvent(errMsg));
                            }
                        }

                    }

                    // Transport failures share one path: dismiss the dialog on the UI thread and
                    // toast the given message; code and exception are ignored.
                    @Override
                    public void onException(String message, Exception exception, int code) {
                        if (MomentPublisher.this.activity != null) {
                            MomentPublisher.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MomentPublisher.this.activity.dismissProgressDialog();
                                }
                            });
                            EventBus.getDefault().post(new ToastEvent(message));
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (MomentPublisher.this.activity != null) {
                            MomentPublisher.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MomentPublisher.this.activity.dismissProgressDialog();
                                }
                            });
                            EventBus.getDefault().post(new ToastEvent(message));
                        }
                    }

                    @Override
                    public void onMessage(String message) {
                        if (MomentPublisher.this.activity != null) {
                            MomentPublisher.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MomentPublisher.this.activity.dismissProgressDialog();
                                }
                            });
                            EventBus.getDefault().post(new ToastEvent(message));
                        }

                    }
                });
            }
        }.start();
    }
}

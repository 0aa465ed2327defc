/*
 * Handles the outcome of the add-meeting screen's server request and its photo picking, acting on
 * the AddMeetingActivity the presenter was built with. MeetingCreateCallback reaches that activity
 * through the presenter's public field, so each handler first checks it for null and then
 * dismisses the progress dialog before anything else. A success response is parsed into an
 * ApiState: code 0 logs an analytics event, broadcasts the meeting-list refresh action and closes
 * the screen, while any other code shows a toast. The picker listener passes the first chosen
 * image to ImageUtils.cropImage.
 */
package com.ralvarix.omnichat.revamp.meeting.controller;

import android.content.Intent;
import android.net.Uri;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.ImageUtils;
import com.ralvarix.omnichat.customutils.MediaPickerUtil;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.meeting.activity.AddMeetingActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

import java.io.File;
import java.util.List;

public class AddMeetingPresenter {
    static final String TAG = "a";
    public AddMeetingActivity activity;

    public AddMeetingPresenter(AddMeetingActivity activity) {
        this.activity = activity;
    }

    /**
     * Static nested class that reaches the screen only through presenter.activity, which it reads
     * again on every callback.
     */
    public static final class MeetingCreateCallback implements LoadCallback {
        final AddMeetingPresenter presenter;

        public MeetingCreateCallback(AddMeetingPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public final void onSuccess(String response) {
            if (presenter.activity == null) return;
            presenter.activity.dismissProgressDialog();

            String errorMessage = null;

            try {
                ApiState state = new ApiState(new JSONObject(response));
                errorMessage = state.errorMsg;
                if (errorMessage == null || errorMessage.equals("")) {
                    errorMessage = presenter.activity.getResources().getString(R.string.multi_usage_commit_data_error);
                }

                // Only code 0 counts as success; any other code replaces the server message with
                // the fixed meeting-title error string before showing it.
                if (state.code == 0) {
                    AnalyticsUtils.logCustomEvent(presenter.activity.getString(R.string.event_category_others), presenter.activity.getString(R.string.set_meeting));
                    presenter.activity.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_meeting_list"));
                    presenter.activity.finish();
                } else {
                    errorMessage = presenter.activity.getString(R.string.multi_usage_meeting_title_error);
                    presenter.activity.showToast(errorMessage);
                }
            } catch (Exception e) {
                // A response that fails to parse shows the fallback message. The progress dialog
                // is already dismissed by then.
                e.fillInStackTrace();
                presenter.activity.showToast(presenter.activity.getResources().getString(R.string.multi_usage_commit_data_error));
            }
        }

        @Override
        public final void onException(String url, Exception e, int errorCode) {
            if (presenter.activity == null) return;
            presenter.activity.dismissProgressDialog();
            presenter.activity.showToast(url);
        }

        @Override
        public final void onMessage(String message) {
            if (presenter.activity == null) return;
            presenter.activity.dismissProgressDialog();
            presenter.activity.showToast(message);
        }

        /**
         * Dismisses the dialog without showing anything to the user, unlike onException and
         * onMessage, which both show a toast.
         */
        @Override
        public final void onFailure(int errorCode, String errorMsg) {
            if (presenter.activity == null) return;
            presenter.activity.dismissProgressDialog();
        }
    }

    // 미팅 사진 등록
    public MediaPickerUtil.CustomPickerUtilListener callback = new MediaPickerUtil.CustomPickerUtilListener() {

        @Override
        public void onImagesPicked(final List<com.kbeanie.multipicker.api.entity.ChosenImage> medias) {
            // Only the first chosen image is used; an empty list leaves the screen unchanged and
            // starts no crop.
            if (!medias.isEmpty()) {
                final File f = new File(medias.get(0).getOriginalPath());
                ImageUtils.cropImage(activity, Uri.fromFile(f), false, false);
            }
        }

        @Override
        public void onVideosPicked(List<com.kbeanie.multipicker.api.entity.ChosenVideo> medias) {
        }

        @Override
        public void onPickCancelled() {
        }
    };
}

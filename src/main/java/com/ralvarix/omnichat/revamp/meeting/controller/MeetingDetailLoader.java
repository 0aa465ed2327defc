/*
 * Fetches one meeting through MeetingApi, fills the views that MeetingDetailActivity exposes, and
 * sends a request to join. loadMeetingDetail turns the reply into a MeetingItem, stores it in
 * activity.meetingItem and fills the screen inside runOnUiThread. Its failures, exceptions and
 * unusable replies all go through onMessage, which shows a retry layout. requestToJoinMeeting
 * shows a progress dialog first, and every result ends in its onMessage, which dismisses the
 * dialog and shows a toast. The activity reference is the only state kept.
 */
package com.ralvarix.omnichat.revamp.meeting.controller;

import android.view.View;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.meeting.activity.MeetingDetailActivity;
import com.ralvarix.omnichat.revamp.meeting.adapter.OngoingMeetingAdapter;
import com.ralvarix.omnichat.revamp.meeting.api.MeetingApi;
import com.ralvarix.omnichat.revamp.meeting.model.MeetingItem;
import com.ralvarix.omnichat.utils.ImageUtils;

import org.json.JSONObject;

/**
 * Loads a meeting for its detail screen and shows it: what it is, its host and times, the join
 * button (the chat for a member, a request to join for others), the invite button for members and
 * the manage row, with the requests waiting, for its host. Also sends the request to join.
 */
public class MeetingDetailLoader {
    public MeetingDetailActivity activity;

    public MeetingDetailLoader(MeetingDetailActivity activity) {
        this.activity = activity;
    }

    /** quietly: without the loading layout over the screen (an update of the meeting it shows). */
    public void loadMeetingDetail(boolean quietly, final int meetingId) {
        if (!quietly) {
            activity.showLoadingLayout(true);
        }
        MeetingApi.getMeetingDetail(activity, meetingId, new LoadCallback() {
            @Override
            public void onSuccess(String response) {
                final MeetingItem meeting = new MeetingItem(response);
                // MeetingItem's constructor catches parse errors and leaves id at 0 when "data" is
                // missing or unreadable, so id 0 counts as a failed load and leads to the retry
                // layout.
                if (meeting.id == 0) {
                    onMessage(activity.getString(R.string.load_error));
                    return;
                }
                // Only the success path goes through runOnUiThread; onMessage calls
                // showRetryLayoutWithMessage directly.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.meetingItem = meeting;
                        show(meeting);
                        activity.showNoDataLayout(false);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                onMessage(errorResponse);
            }

            @Override
            public void onException(String reason, Exception e, int statusResult) {
                onMessage(reason);
            }

            @Override
            public void onMessage(String result) {
                activity.showRetryLayoutWithMessage(true, result, new BaseFragment.RetryCallback() {
                    @Override
                    public void onRetry() {
                        // A retry always reloads with quietly false, so the loading layout appears
                        // even when the first call was quiet.
                        loadMeetingDetail(false, meetingId);
                    }
                });
            }
        });
    }

    private void show(MeetingItem meeting) {
        // Only isjoin 1 counts as joined: the label reads enter chat and invite is shown. Any
        // other value shows the join label and hides invite.
        boolean member = meeting.isjoin == 1;
        activity.meetingTitle.setText(meeting.metName);
        ImageUtils.loadImageWithPlaceholder(activity, meeting.metSmallLog, activity.meetingImage, R.drawable.placeholder);
        activity.hostName.setText(activity.getString(R.string.meeting_detail_host, meeting.nickname));
        activity.startEndTimeView.setText(OngoingMeetingAdapter.formatTimes(activity, meeting));
        activity.topicView.setText(meeting.metContent);
        activity.joinMeetingLabel.setText(member ? R.string.meeting_detail_enter_chat : R.string.meeting_detail_join);
        activity.inviteButton.setVisibility(member ? View.VISIBLE : View.GONE);
        // The manage row shows only when the logged-in uid equals the host uid; a null host uid
        // hides it.
        activity.manageMeetingLayout.setVisibility(UserApi.getUid(activity).equals(meeting.uid) ? View.VISIBLE : View.GONE);
        // The badge is hidden when applyCount is 0 or less, but its text is still set, so 0 puts
        // "0" on a hidden view.
        activity.manageMessageCount.setVisibility(meeting.applyCount > 0 ? View.VISIBLE : View.GONE);
        activity.manageMessageCount.setText(String.valueOf(meeting.applyCount));
    }

    /** Asks the meeting's host to let the user join, for the reason given. */
    public void requestToJoinMeeting(int meetingId, String reason) {
        activity.showProgressDialog(activity.getString(R.string.multi_usage_sending_request));
        MeetingApi.applyMeeting(activity, meetingId, reason, new LoadCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    ApiState state = new ApiState(new JSONObject(response));
                    // Code 0 shows the request-sent message and any other code shows the server's
                    // errorMsg. Both go through onMessage, as does the catch, so the dialog is
                    // dismissed on every path.
                    onMessage(state.code == 0 ? activity.getString(R.string.meeting_detail_request_sent) : state.errorMsg);
                } catch (Exception e) {
                    onMessage(activity.getString(R.string.multi_usage_error));
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                onMessage(errorResponse);
            }

            @Override
            public void onException(String reason, Exception e, int statusResult) {
                onMessage(reason);
            }

            @Override
            public void onMessage(String result) {
                activity.dismissProgressDialog();
                activity.showToast(result);
            }
        });
    }
}

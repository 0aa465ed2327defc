/*
 * Drives the screen that lists people for one meeting: it fetches the meeting header, loads the
 * user list page by page into the activity's adapter, and removes participants. Mode 1 loads the
 * meeting's activity list and any other mode loads the join applications, and both use the same
 * result handling. Every server result arrives through a LoadCallback that first checks the shared
 * activity field, so clearing that field stops all later screen updates. The activity's
 * currentPage decides whether a page replaces or extends the adapter, and refreshCallback uses the
 * last userList to decide whether to request another page.
 */
package com.ralvarix.omnichat.revamp.meeting.controller;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.addFriend.model.UserList;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.meeting.activity.ApplyMeetingListActivity;
import com.ralvarix.omnichat.revamp.meeting.api.MeetingApi;
import com.ralvarix.omnichat.revamp.meeting.model.MeetingItem;

import java.util.ArrayList;

/**
 * Meeting presenter implementation.
 */
public class ApplyMeetingPresenter {
    /**
     * The activity.
     */
    public ApplyMeetingListActivity activity;
    /**
     * The meeting id.
     */
    public int meetingId = 0;
    /**
     * The mode.
     */
    public int mode = 0;
    /**
     * The users.
     */
    public ArrayList<Login> users = new ArrayList<>();
    /**
     * has more data.
     */
    public boolean hasMore = true;
    /**
     * The last loaded user list.
     */
    public UserList userList;
    private String tag = ApplyMeetingPresenter.class.getSimpleName();

    /**
     * Loads the next page when more pages are available.
     */
    public LoadMoreListener refreshCallback = new LoadMoreListener() {

        @Override
        public void onLoadMore() {
            // More pages exist while the server sent page info and currentPage has not passed
            // totalPage. For example, currentPage 3 with totalPage 3 loads page 3, while
            // currentPage 4 turns loading off.
            hasMore = userList.mPageInfo != null && activity.currentPage <=
                    userList.mPageInfo.totalPage;
            if (hasMore) {
                activity.userAdapter.showLoadingMore();
                loadPage(activity.currentPage);
            } else {
                // With no pages left, the footer spinner is stopped and load-more is switched off
                // on the adapter.
                activity.userAdapter.loadMoreComplete();
                activity.userAdapter.setLoadMoreEnabled(false);
            }
        }
    };

    /**
     * Constructor
     */
    public ApplyMeetingPresenter(ApplyMeetingListActivity activity, int mMeetingID, int mode) {

        this.activity = activity;
        this.meetingId = mMeetingID;
        this.mode = mode;
    }

    /**
     * Fetches the meeting header by meetingId and shows it. Failures, exceptions and messages are
     * ignored and leave the screen unchanged.
     */
    public final void loadMeetingItem() {
        if (activity == null) {

            return;
        }
        MeetingApi.fetchMeetingDetail(activity, meetingId, new LoadCallback() {

            @Override
            public void onFailure(int statusCode, String errorResponse) {
            }

            @Override
            public void onSuccess(final String response) {
                if (activity == null) {
                    return;
                }
                // The item is stored before the UI call so that showMeetingItem reads the new
                // value. The display step itself is posted to the UI thread through runOnUiThread.
                activity.meetingItem = new MeetingItem(response);
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        activity.showMeetingItem();
                    }
                });
            }

            @Override
            public void onException(String reason, Exception e, int statusResult) {
            }

            @Override
            public void onMessage(String result) {
            }
        });
    }

    /**
     * load Data by page
     *
     * @param page the current page
     */
    public final void loadPage(final int page) {
        if (activity == null) {
            return;
        }

        // Only the first page may show the full loading layout, and only while users is empty.
        // Later pages use the footer that refreshCallback opens with showLoadingMore.
        if (page == 1) {
            activity.showLoadingLayout(!(users.size() != 0));
        }
        // The request starts one second later on the main thread. The page number is captured as
        // final so the callbacks below can use it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Mode 1 asks for the meeting's activity list, and every other mode asks for the
                // join applications. Both branches handle results the same way.
                if (mode == 1) {

                    MeetingApi.getMeetingActivity(activity, page, meetingId, new LoadCallback() {
                        @Override
                        public void onSuccess(final String response) {
                            if (activity == null) {
                                return;
                            }

                            // The reply is kept in the userList field because refreshCallback
                            // reads its page info on the next load-more.
                            userList = new UserList(response, 0);

                            if (userList != null) {
                                if (userList.mState != null && userList.mState.code == 0) {
                                    // hasMore is set to false here; refreshCallback recomputes it
                                    // from the page info before the next load.
                                    hasMore = false;
                                    if ((userList.mUserList != null) && (userList.mUserList.size() > 0)) {

                                        // Page 1 replaces the adapter contents and any later page
                                        // appends to them. The list is copied into a new ArrayList
                                        // before it is handed over.
                                        if (activity.currentPage == 1) {
                                            activity.userAdapter.setItems(new ArrayList(userList.mUserList));
                                        } else {
                                            activity.userAdapter.addItems(new ArrayList(userList.mUserList));
                                        }
                                    } else {

                                        // An empty but successful page shows the no-more-data
                                        // footer rather than an error.
                                        activity.userAdapter.showNoMoreData();
                                    }
                                } else {
                                    // A missing state or a non-zero code shows the server's
                                    // errorMsg when it is non-empty, else the load_error string.
                                    String errMsg = (userList.mState != null && userList.mState.errorMsg != null && !userList.mState.errorMsg.equals("")) ? userList.mState.errorMsg : MyApplication.getInstance().getResources().getString(R.string.load_error);
                                    activity.showToast(errMsg);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String errorResponse) {
                            if (activity == null) {
                                return;
                            }
                            // Failures, exceptions and messages all go to showLoadError together
                            // with the page that failed.
                            activity.showLoadError(errorResponse, page);
                        }

                        @Override
                        public void onException(String reason, Exception e, int statusResult) {
                            if (activity == null) {
                                return;
                            }
                            activity.showLoadError(reason, page);
                        }

                        @Override
                        public void onMessage(String result) {
                            if (activity == null) {
                                return;
                            }
                            activity.showLoadError(result, page);
                        }
                    });
                } else {

                    // Same handling as the mode 1 branch above, but against the applications
                    // endpoint.
                    MeetingApi.listMeetingApplies(activity, page, meetingId, new LoadCallback() {
                        @Override
                        public void onSuccess(final String response) {
                            if (activity == null) {
                                return;
                            }
                            userList = new UserList(response, 0);

                            if (userList != null) {
                                if (userList.mState != null && userList.mState.code == 0) {
                                    hasMore = false;
                                    if ((userList.mUserList != null) && (userList.mUserList.size() > 0)) {
                                        if (activity.currentPage == 1) {
                                            activity.userAdapter.setItems(new ArrayList(userList.mUserList));
                                        } else {
                                            activity.userAdapter.addItems(new ArrayList(userList.mUserList));
                                        }
                                    } else {
                                        activity.userAdapter.showNoMoreData();
                                    }
                                } else {
                                    String errMsg = (userList.mState != null && userList.mState.errorMsg != null && !userList.mState.errorMsg.equals("")) ? userList.mState.errorMsg : MyApplication.getInstance().getResources().getString(R.string.load_error);
                                    activity.showToast(errMsg);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String errorResponse) {
                            if (activity == null) {
                                return;
                            }
                            activity.showLoadError(errorResponse, page);
                        }

                        @Override
                        public void onException(String reason, Exception e, int statusResult) {
                            if (activity == null) {
                                return;
                            }
                            activity.showLoadError(reason, page);
                        }

                        @Override
                        public void onMessage(String result) {
                            if (activity == null) {
                                return;
                            }
                            activity.showLoadError(result, page);
                        }
                    });
                }
            }
        }, 1000);
    }

    /**
     * Removes a participant from the meeting.
     *
     * @param userId   the participant to remove
     * @param position the participant's position in the list
     */
    public final void removeParticipant(String userId, final int position) {
        if (this.activity == null) {
            return;
        }
        // This progress dialog is dismissed in every callback, as long as activity is still set
        // when the callback runs.
        this.activity.showProgressDialog(this.activity.getString(R.string.loading));
        MeetingApi.removeMember(this.activity, this.meetingId, userId, new LoadCallback() {

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                if (activity == null) {
                    return;
                }
                activity.dismissProgressDialog();
                activity.showToast(errorResponse);
            }

            @Override
            public void onSuccess(String response) {

                if (activity == null) {
                    return;
                }
                activity.dismissProgressDialog();

                try {
                    // The reply body itself is the state object. The position is copied into it
                    // and used as the adapter row to remove.
                    final ApiState disAgreeStatus = new ApiState(new JSONObject(response));
                    disAgreeStatus.positon = position;

                    if (disAgreeStatus.code == 0) {
                        // The row is removed only when users is non-empty.
                        if ((users != null) && (users.size() > 0)) {
                            activity.userAdapter.removeItem(disAgreeStatus.positon);
                        }
                    } else {

                        // A non-zero code changes the screen only when errorMsg equals this exact
                        // literal. In that case the server's message is shown. Any other non-zero
                        // code shows nothing.
                        if (disAgreeStatus.errorMsg.equals("移除失败")) {
                            activity.showToast(disAgreeStatus.errorMsg);
                        }
                    }

                } catch (JSONException e) {
                    // A reply that is not valid JSON shows the generic error string.
                    e.printStackTrace();

                    String multi_usage_error = activity.getString(R.string.multi_usage_error);
                    activity.showToast(multi_usage_error);
                }
            }

            @Override
            public void onException(String reason, Exception e, int statusResult) {
                if (activity == null) {
                    return;
                }
                activity.dismissProgressDialog();
                activity.showToast(reason);
            }

            @Override
            public void onMessage(String result) {
                if (activity == null) {
                    return;
                }
                activity.dismissProgressDialog();
                activity.showToast(result);
            }
        });

    }
}

/*
 * Requests pages of meetings with MeetingApi.listMeetings and hands them to the fragment's
 * adapter. loadMeetings reads the reply's "data" array with Gson and its "pageInfo" into hasMore,
 * then replaces the adapter's items for page 1 or appends them for later pages. pageLoadCallback
 * requests the later pages, adding a loading row first, and only while hasMore is true. Every
 * failure path ends in onMessage, which shows a toast, stops the refresh spinner and removes the
 * loading row.
 */
package com.ralvarix.omnichat.revamp.meeting.controller;

import android.view.View;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.addFriend.model.PageInfo;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.meeting.activity.OngoingMeetingActivity;
import com.ralvarix.omnichat.revamp.meeting.api.MeetingApi;
import com.ralvarix.omnichat.revamp.meeting.fragment.OngoingMeetingFragment;
import com.ralvarix.omnichat.revamp.meeting.model.MeetingItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the meetings of one page of the meetings screen, a page of the server's list at a time,
 * into meetings, which the page's adapter shows: page 1 replaces them, later pages add to them.
 */
public class MeetingListPresenter {
    public OngoingMeetingActivity activity;
    public OngoingMeetingFragment listView;
    public View view;
    public final ArrayList<MeetingItem> meetings = new ArrayList<>();
    /** The server has pages after the last one loaded. */
    private boolean hasMore;

    /** The list reached its end: the next page loads, when there is one. */
    public LoadMoreListener pageLoadCallback = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // hasMore starts false, so scrolling loads nothing until a successful reply sets it.
            // The page number is read from the fragment's page field.
            if (hasMore) {
                // The loading row is added before the request; onMessage removes it if the load
                // fails.
                listView.adapter.addItem();
                loadMeetings(listView.selectedType, listView.page);
            }
        }
    };

    public MeetingListPresenter(OngoingMeetingActivity activity, OngoingMeetingFragment listView, View view) {
        this.activity = activity;
        this.listView = listView;
        this.view = view;
    }

    /** Page page of the meetings of type (1 ongoing, 2 past, 3 the user's). */
    public void loadMeetings(int type, final int page) {
        MeetingApi.listMeetings(activity, type, page, new LoadCallback() {
            @Override
            public void onSuccess(String response) {
                ArrayList<MeetingItem> loaded = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(response);
                    ApiState state = new ApiState(json);
                    // A nonzero code returns before hasMore is set, so hasMore keeps its previous
                    // value.
                    if (state.code != 0) {
                        onMessage(state.errorMsg);
                        return;
                    }
                    JSONArray data = json.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        loaded.add(new Gson().fromJson(data.getJSONObject(i).toString(), MeetingItem.class));
                    }
                    PageInfo pageInfo = new PageInfo(json.getJSONObject("pageInfo"));
                    // For example, currentPage 2 of totalPage 3 leaves hasMore true; 3 of 3 sets
                    // it false.
                    hasMore = pageInfo.currentPage < pageInfo.totalPage;
                } catch (Exception e) {
                    onMessage(activity.getString(R.string.load_error));
                    return;
                }
                // Uses the page argument captured when the call was made, not the fragment's page
                // at reply time.
                if (page == 1) {
                    listView.adapter.setItems(loaded);
                } else {
                    listView.adapter.appendItems(loaded);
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
                listView.showToast(result);
                listView.stopRefreshing();
                listView.adapter.removeLoadingItem();
            }
        });
    }
}

/*
 * Loads the user's group list from the server and pushes it into MyGroupListActivity and, when a
 * search bar is open, its search fragment. refreshGroupList shows a loading layout and calls
 * UserSessionApi. On success it replaces activity.rooms with the returned rooms, updates the count
 * on the UI thread, re-filters search results and toggles the no-data layout. Each failure path
 * shows a toast and a retry layout whose RefreshRetryCallback reruns refreshGroupList with the
 * same dismissProgress flag. activity.rooms is shared with the activity and is also changed by
 * GroupListReceiver.
 */
package com.ralvarix.omnichat.revamp.groupList.controller;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.groupList.activity.MyGroupListActivity;
import com.ralvarix.omnichat.revamp.groupList.activity.GroupCountRunnable;
import com.ralvarix.omnichat.revamp.groupList.api.UserSessionApi;
import com.ralvarix.omnichat.revamp.groupList.fragment.GroupSearchFragment;
import com.ralvarix.omnichat.revamp.groupList.model.Room;
import com.ralvarix.omnichat.revamp.groupList.model.RoomList;
import com.ralvarix.omnichat.revamp.main.drawer.SearchBarHelper;

import java.util.List;

public class GroupListController {

    private static final String TAG = "b";
    /**
     * Public and non-final, so it can be cleared from outside; each callback rechecks it before
     * touching the activity.
     */
    public MyGroupListActivity activity;

    public GroupListController(MyGroupListActivity activity) {
        this.activity = activity;
    }

    public final void refreshGroupList(final boolean dismissProgress) {
        if (activity == null) {
            return;
        }

        // The full-screen loading layout is requested only when no rooms are shown yet: the first
        // load with size 0 passes true, and a refresh over 5 rooms passes false.
        activity.showLoadingLayout(activity.rooms.size() == 0);

        UserSessionApi.getUserSessionList(activity, new LoadCallback() {
            @Override
            public void onSuccess(String response) {
                if (activity == null) {
                    return;
                }
                RoomList rl = new RoomList(response);

                // The list is cleared and refilled in place rather than replaced, so existing
                // references to activity.rooms stay valid.
                if (activity.rooms != null && activity.rooms.size() > 0)
                    activity.rooms.clear();

                if (rl.mRoomList != null && rl.mRoomList.size() != 0) {
                    activity.rooms.addAll(rl.mRoomList);
                }

                // GroupListReceiver's reloads pass false and leave any dialog open.
                if (dismissProgress) {
                    activity.dismissProgressDialog();
                }

                // Update UI with the new room data received.
                activity.runOnUiThread(new GroupCountRunnable(activity));

                // When a search bar is attached, its fragment gets the same fresh rooms and the
                // current query is applied again, so visible search results are rebuilt from the
                // new list.
                if (activity.searchHelper != null) {
                    SearchBarHelper searchHelper = activity.searchHelper;
                    List<Room> roomList = rl.mRoomList;
                    if (searchHelper.groupListFragment != null) {
                        GroupSearchFragment searchFragment = searchHelper.groupListFragment;
                        searchFragment.rooms.clear();
                        if (roomList != null && roomList.size() != 0) {
                            searchFragment.rooms.addAll(roomList);
                        }
                        searchHelper.groupListFragment.filterRooms(searchHelper.query);
                    }
                }

                // Evaluated after the update, so an empty or missing room list from the server
                // shows the no-data layout.
                activity.showNoDataLayout(activity.rooms.size() == 0);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (activity == null) {
                    return;
                }

                activity.showToast(message);
                // The retry layout takes the whole screen only when the list is empty; otherwise
                // the rooms already shown stay visible.
                activity.showRetryLayout(activity.rooms.size() == 0, new RefreshRetryCallback(GroupListController.this, dismissProgress));
            }

            @Override
            public void onException(String message, Exception e, int errorCode) {
                if (activity == null) {
                    return;
                }

                activity.showToast(message);
                // Handled exactly like onFailure.
                activity.showRetryLayout(activity.rooms.size() == 0, new RefreshRetryCallback(GroupListController.this, dismissProgress));
            }

            @Override
            public void onMessage(String message) {
                if (activity == null) {
                    return;
                }

                activity.showToast(message);
                // A server message is also treated as a failed load and offers a retry.
                activity.showRetryLayout(activity.rooms.size() == 0, new RefreshRetryCallback(GroupListController.this, dismissProgress));
            }
        });
    }
}

/*
 * Loads the user's friend list a page at a time for SelectUserActivity and feeds it to the
 * activity's groupMemberAdapter. searchUsers sends page and pageSize with no keyword. On success,
 * the users of all returned groups are flattened into one list and counted into
 * activity.loadedCount; page 1 replaces the list and later pages are appended. Every error
 * callback disables load-more, drops the loading row, shows a toast and offers a retry of the
 * activity's current page.
 */
package com.ralvarix.omnichat.revamp.wallet.presenter;

import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.addPerson.model.Group;
import com.ralvarix.omnichat.revamp.addPerson.model.GroupList;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.userInfo.friend.FriendApi;
import com.ralvarix.omnichat.revamp.wallet.activity.SelectUserActivity;

import java.util.ArrayList;

public class SelectUserPresenter {
    private static final String TAG = "a";

    /**
     * Public so the callbacks and the activity share it; each callback checks it for null before
     * any use.
     */
    public SelectUserActivity activity  = null;

    public SelectUserPresenter(SelectUserActivity activity) {
        this.activity   = activity;
    }

    /**
     * page and pageSize are strings passed straight to FriendApi. Numbering starts at 1 here, as
     * the replace-or-append choice below shows.
     */
    public final void searchUsers(final String page, final String pageSize) {
        if (activity == null) {
            return;
        }
        FriendApi.getFriendList(activity, null, page, pageSize, new LoadCallback() {
            @Override
            public void onSuccess(String result) {
                if (activity == null) {
                    return;
                }
                GroupList groupCover = new GroupList(result);
                if (groupCover.mGroupList != null && groupCover.mGroupList.size() > 0) {
                    ArrayList<Group> groups = (ArrayList<Group>) groupCover.mGroupList;
                	activity.loadedCount = 0;
                    ArrayList<Login> users = new ArrayList<>();
                    if (users.size() > 0) users.clear();
                    for (int i = 0; i < groups.size(); i++) {
                        if (groups.get(i).mUserList != null && groups.get(i).mUserList.size() > 0) {
                            users.addAll(groups.get(i).mUserList);
                        }
                    }
                	// The flattened user count; for example, two groups of 4 and 6 users set it to
                	// 10.
                	activity.loadedCount = users.size();
                    // The choice reads activity.page, not the page argument, so the activity must
                    // update page before calling searchUsers.
                    if (activity.page == 1) activity.groupMemberAdapter.setItems(users);
                    else activity.groupMemberAdapter.appendItems(users);
                } else {
                	// An empty response removes the loading row and shows the no-data layout only for the first page.
                	activity.loadedCount = 0;
                	// Clearing the loading row also stops the list from showing an endless spinner
                	// after the last page.
                	activity.groupMemberAdapter.removeLoadingItem();
                	activity.showNoDataLayout(activity.page == 1);
                }
            }

            @Override
            public void onException(final String errorMessage, Exception e, int errorCode) {
                if (activity != null) {
                	activity.groupMemberAdapter.setLoadMoreEnabled(false);
                	activity.showToast(errorMessage);
                	activity.groupMemberAdapter.removeLoadingItem();
                    // The full-screen retry layout appears only while activity.users is empty. The
                    // retry reads activity.page and pageSize when it runs, not the original
                    // arguments.
                    activity.showRetryLayout(activity.users.size() == 0, new BaseFragment.RetryCallback() {
                        @Override
                        public void onRetry() {
                        	searchUsers(String.valueOf(activity.page), String.valueOf(activity.pageSize));
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, final String errorMessage) {
                if (activity != null) {
                	activity.groupMemberAdapter.setLoadMoreEnabled(false);
                	activity.showToast(errorMessage);
                	activity.groupMemberAdapter.removeLoadingItem();
                    activity.showRetryLayout(activity.users.size() == 0, new BaseFragment.RetryCallback() {
                        @Override
                        public void onRetry() {
                        	searchUsers(String.valueOf(activity.page), String.valueOf(activity.pageSize));
                        }
                    });
                }
            }

            @Override
            public void onMessage(final String message) {
                if (activity != null) {
                    // Server messages are handled the same way as failures.
                    activity.groupMemberAdapter.setLoadMoreEnabled(false);
                	activity.showToast(message);
                	activity.groupMemberAdapter.removeLoadingItem();
                    activity.showRetryLayout(activity.users.size() == 0, new BaseFragment.RetryCallback() {
                        @Override
                        public void onRetry() {
                        	searchUsers(String.valueOf(activity.page), String.valueOf(activity.pageSize));
                        }
                    });
                }
            }
        });
    }
}

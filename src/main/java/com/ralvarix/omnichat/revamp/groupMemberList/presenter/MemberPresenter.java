/*
 * Loads a group's members page by page, and carries out owner handover and member removal for
 * GroupMemberListActivity, whose adapter, page state and dialogs it drives. loadMembers fetches
 * one page through SessionApi, replaces the activity's Room, fills or extends the adapter and
 * saves the Room locally. refreshCallback decides from the last page's size whether to request
 * another page. transferOwnership and removeMember wrap MemberOperations with a progress dialog
 * and act only when the response state code is 0, and every callback first checks that activity is
 * non-null.
 */
package com.ralvarix.omnichat.revamp.groupMemberList.presenter;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.RoomTable;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.groupList.model.Room;
import com.ralvarix.omnichat.revamp.groupMemberList.activity.GroupMemberListActivity;
import com.ralvarix.omnichat.revamp.groupMemberList.api.MemberOperations;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.main.api.SessionApi;

import java.util.ArrayList;
import java.util.List;

public class MemberPresenter {
    /**
     * Every public method and callback returns early when this is null.
     */
    public GroupMemberListActivity activity;
    /**
     * Users from the most recent page only, after any removal of the current user; reset on each
     * successful load.
     */
    private List<Login> members = new ArrayList<>();
    /**
     * Recomputed in refreshCallback, where true means the last page came back full, so more pages
     * may exist.
     */
    private boolean allMembersLoaded = true;
    /**
     * Set when the current user was dropped from the last page, which shortens that page by one.
     */
    private boolean selfRemoved = false;

    public LoadMoreListener refreshCallback = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // A full page signals more data: with pageSize 20, a page of 20 users, or 19 after the
            // current user was removed, gives true, while a page of 12 gives false.
            allMembersLoaded = members.size() >= (activity.pageSize - (selfRemoved ? 1 : 0));

            if (allMembersLoaded) {
                // The loading row is added before the next request; the empty-page branch and the
                // failure callbacks remove it again.
                activity.adapter.addItem();
                // Loads whatever page number activity.page holds at this moment.
                loadMembers(activity.groupId, activity.page);
            } else {
                activity.adapter.removeLoadingItem();
                activity.adapter.setLoadMoreEnabled(false);
            }
        }
    };

    public MemberPresenter(GroupMemberListActivity activity) {
        this.activity = activity;
    }

    public void loadMembers(String groupId, int page) {
        if (activity == null) {
            return;
        }

        if (page == 1) {
            // Only for the first page, and the flag passed is whether the activity's members list
            // is still empty.
            activity.showLoadingLayout(activity.members.size() == 0);
        }

        SessionApi.getSessionDetail(activity, groupId, String.valueOf(page), String.valueOf(activity.pageSize), new LoadCallback() {
            @Override
            public void onSuccess(String data) {
                if (activity == null) {
                    return;
                }

                // The whole response is parsed into a Room, which replaces activity.groupRoom even
                // when it has no users.
                Room groupRoom = new Room(data);
                activity.groupRoom = groupRoom;

                members = new ArrayList<>();
                // Reset for each response, so refreshCallback reflects only the latest page.
                selfRemoved = false;

                // An empty or absent user list ends paging: refreshing stops, load-more is turned
                // off and the loading row is removed.
                if (groupRoom.mUserList == null || groupRoom.mUserList.size() <= 0) {
                    activity.stopRefreshing();
                    activity.adapter.setLoadMoreEnabled(false);
                    activity.adapter.removeLoadingItem();
                } else {
                    // Same list object as groupRoom.mUserList, so the removal below also shrinks
                    // members, which the size check in refreshCallback relies on.
                    members = groupRoom.mUserList;

                    // 채팅 상세가 아닌 경우 목록에서 자신을 제거함
                    if (!activity.fromChatDetail) {
                        // Removes every entry whose uid equals currentUserId; the --i re-checks
                        // the slot the removal shifted onto, so [me, me, x] becomes [me, x] and
                        // then [x].
                        for (int i=0; i < groupRoom.mUserList.size(); i++) {
                            if (groupRoom.mUserList.get(i).uid.equals(activity.currentUserId)) {
                                groupRoom.mUserList.remove(i);
                                selfRemoved  = true;
                                --i;
                            }
                        }
                    }

                    // The adapter receives a copy rather than the Room's own list.
                    ArrayList<Login> users = new ArrayList<>(groupRoom.mUserList);

                    if (users.size() > 0) {
                        // Replace versus append is chosen from activity.page, not from the page
                        // argument.
                        if (activity.page == 1) {
                            activity.adapter.setItems(users);
                        } else {
                            activity.adapter.appendItems(users);
                        }
                    } else {
                        // Reached when the current user was the page's only user and was removed.
                        activity.adapter.onItemsChanged();
                    }

                    SQLiteDatabase database = DBHelper.getInstance(activity).getWritableDatabase();
                    RoomTable groupTable = new RoomTable(database);

                    // The stored row's isShowNickname is copied onto the fresh Room before it is
                    // written, so the locally kept setting survives the reload; with no stored
                    // row, the new Room's value is written.
                    Room room = groupTable.query(groupId);
                    if (room != null) {
                        groupRoom.isShowNickname = room.isShowNickname;
                    }

                    // The saved Room's user list no longer contains the current user when the
                    // screen was not opened from chat details.
                    groupTable.insert(groupRoom);
                }
            }

            @Override
            public void onException(String message, Exception e, int statusCode) {
                if (activity == null) {
                    return;
                }

                // The three failure callbacks behave the same: they stop paging and refreshing,
                // remove the loading row, show the message and offer a retry.
                activity.adapter.setLoadMoreEnabled(false);
                activity.showToast(message);
                activity.stopRefreshing();
                activity.adapter.removeLoadingItem();
                // The retry layout is told whether the activity still has no members, and retrying
                // reloads the page number this call was made with.
                activity.showRetryLayout(activity.members.size() == 0, new BaseFragment.RetryCallback() {
                    @Override
                    public void onRetry() {
                        loadMembers(activity.groupId, page);
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                if (activity == null) {
                    return;
                }

                activity.adapter.setLoadMoreEnabled(false);
                activity.showToast(message);
                activity.stopRefreshing();
                activity.adapter.removeLoadingItem();
                activity.showRetryLayout(activity.members.size() == 0, new BaseFragment.RetryCallback() {
                    @Override
                    public void onRetry() {
                        loadMembers(activity.groupId, page);
                    }
                });
            }

            @Override
            public void onMessage(String message) {
                if (activity == null) {
                    return;
                }

                activity.adapter.setLoadMoreEnabled(false);
                activity.showToast(message);
                activity.stopRefreshing();
                activity.adapter.removeLoadingItem();
                activity.showRetryLayout(activity.members.size() == 0, new BaseFragment.RetryCallback() {
                    @Override
                    public void onRetry() {
                        loadMembers(activity.groupId, page);
                    }
                });
            }
        });
    }

    public void transferOwnership(String groupId, String uid) {
        if (activity == null) {
            return;
        }

        // Each callback dismisses this dialog once the activity check passes.
        activity.showProgressDialog(activity.getString(R.string.multi_usage_sending_request));

        MemberOperations.transferOwnership(activity, groupId, uid, new LoadCallback() {
            @Override
            public void onSuccess(String data) {
                if (activity == null) {
                    return;
                }

                activity.dismissProgressDialog();

                try {
                    JSONObject response = new JSONObject(data);
                    // The body must be JSON with a "state" object; a parse failure lands in the
                    // catch after the dialog is gone, and no message is shown.
                    ApiState state = new ApiState(response.getJSONObject("state"));

                    // Only code 0 counts as success; any other code just closes the dialog.
                    if (state.code == 0) {
                        Intent intent = new Intent();
                        // Reports RESULT_OK with no extras to the caller, and the screen then
                        // closes.
                        activity.setResult(Activity.RESULT_OK, intent);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.showToast(activity.getString(R.string.chat_details_transfer_ownership_success));
                            }
                        });

                        activity.finish();
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            @Override
            public void onException(String message, Exception e, int statusCode) {
                if (activity == null) {
                    return;
                }

                activity.dismissProgressDialog();
                activity.showToast(message);
            }

            @Override
            public void onFailure(int code, String message) {
                if (activity == null) {
                    return;
                }

                activity.dismissProgressDialog();
                activity.showToast(message);
            }

            @Override
            public void onMessage(String message) {
                if (activity == null) {
                    return;
                }

                activity.dismissProgressDialog();
                activity.showToast(message);
            }
        });
    }

    /**
     * The position is passed in before the request and used unchanged after the reply, when the
     * matching adapter row is removed.
     */
    public void removeMember(final int position, String groupId, String uid) {
        if (activity == null) {
            return;
        }

        activity.showProgressDialog(activity.getString(R.string.multi_usage_sending_request));

        MemberOperations.removeMember(activity, groupId, uid, new LoadCallback() {
            @Override
            public void onSuccess(String data) {
                if (activity == null) {
                    return;
                }

                activity.dismissProgressDialog();

                try {
                    JSONObject response = new JSONObject(data);
                    // Same response check as transferOwnership, but on success the screen stays
                    // open.
                    ApiState state = new ApiState(response.getJSONObject("state"));

                    if (state.code == 0) {
                        // The adapter's items are the screen's members list, so one removal
                        // drops the member from both.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 그룹에서 내보낸 사용자를 UI 및 멤버 유지 목록에서 삭제함
                                activity.adapter.removeItemAt(position);
                            }
                        });

                        // Posted after the removal runnable, so the toast follows the row's
                        // removal.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.showToast(activity.getString(R.string.meeting_participant_remove_success));
                            }
                        });
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            @Override
            public void onException(String message, Exception e, int statusCode) {
                if (activity == null) {
                    return;
                }

                activity.dismissProgressDialog();
                activity.showToast(message);
            }

            @Override
            public void onFailure(int code, String message) {
                if (activity == null) {
                    return;
                }

                activity.dismissProgressDialog();
                activity.showToast(message);
            }

            @Override
            public void onMessage(String message) {
                if (activity == null) {
                    return;
                }

                activity.dismissProgressDialog();
                activity.showToast(message);
            }
        });
    }
}

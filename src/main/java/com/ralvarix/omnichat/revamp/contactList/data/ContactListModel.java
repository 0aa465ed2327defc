/*
 * Keeps the contact list that the fragment shows, and rebuilds it from the server or from
 * broadcasts. refresh() fetches the friend list through FriendApi and flattens each group's star
 * list, then its user list, into contacts. It then gives every contact a one-letter section in
 * sortContacts() and orders them with the fragment's sorter. Next it puts fixed entry rows on top
 * (friend requests, group chat, and the official account and broadcast rows if enabled), and hands
 * a copy to the fragment's adapter. The receiver reloads on language, refresh and alias actions,
 * toggles the new-friends badge on the first row, and redraws the official account row. When
 * groups come back, SaveGroupsThread stores them and LoadContactsTask can later rebuild the same
 * contacts list from that store.
 */
package com.ralvarix.omnichat.revamp.contactList.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.CustomUtils;
import com.ralvarix.omnichat.revamp.addPerson.model.Group;
import com.ralvarix.omnichat.revamp.addPerson.model.GroupList;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.contactList.fragment.ContactListFragment;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.revamp.officialAccount.util.OfficialAccountNotifier;
import com.ralvarix.omnichat.revamp.userInfo.friend.FriendApi;
import com.ralvarix.omnichat.sortlist.PinyinHelper;
import com.ralvarix.omnichat.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactListModel {
    private static final String TAG = "a";
    private View emptyView;
    MainActivity activity;
    ContactListFragment adapter;
    /**
     * Shared with LoadContactsTask. After any load, it holds the entry rows at index 0 to 3
     * (friend requests always at 0), followed by the sorted contacts.
     */
    public List<Login> contacts = new ArrayList();
    /**
     * Cleared and refilled by refresh(), and replaced outright by LoadContactsTask with whatever
     * the group table returns.
     */
    List<Group> groups = new ArrayList();
    /**
     * Holds the last parsed response. It is assigned even when the response's state code reports
     * an error.
     */
    public GroupList groupList;
    public ContactListModel(MainActivity activity, ContactListFragment adapter, View emptyView) {
        this.adapter = adapter;
        this.activity = activity;
        this.emptyView = emptyView;
    }

    /**
     * Points the model at a new fragment, activity and empty view while keeping contacts and
     * groups. A recreated screen can then reuse the list already loaded. refresh() and the
     * receiver dereference all three, so they must be set first.
     */
    public final void bind(MainActivity activity, ContactListFragment adapter, View emptyView) {
        this.adapter = adapter;
        this.activity = activity;
        this.emptyView = emptyView;
    }

    /**
     * Reacts to intents by action. The three reload actions call refresh(); the other actions
     * patch the current list in place without going to the network.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // Switching language, a generic refresh and an alias change all reload the whole list.
            // This also rebuilds the entry rows, whose labels come from the fragment's text
            // fields.
            if (intent.getAction().equals("com.ralvarix.omnichat.intent.action.research_switch_language_action")) {
                refresh();
            } else if (intent.getAction().equals("research_refresh_action")) {
                refresh();
            } else if (intent.getAction().equals("com.ralvarix.omnichat.intent.action.research_refresh_alias_action")) {
                refresh();
            } else if (intent.getAction().equals("research_action_show_new_friends_tip")) {
                // Index 0 is the friend-requests entry row after every load path, so setting
                // newFriends there shows or hides its badge. A fresh copy goes to the adapter, so
                // later clears of contacts do not alter the list it was given.
                if (contacts != null && contacts.size() > 0) {
                    contacts.get(0).newFriends = 1;
                    ArrayList<Login> tempList = new ArrayList<>(contacts);
                    adapter.adapter.setData(tempList);
                }

            } else if (intent.getAction().equals("research_action_hide_new_friends_tip")) {
                if (contacts != null && contacts.size() > 0) {
                    contacts.get(0).newFriends = 0;
                    ArrayList<Login> tempList = new ArrayList<>(contacts);
                    adapter.adapter.setData(tempList);
                }

            } else if (intent.getAction().equals("com.ralvarix.omnichat.intent.action.research_action_refresh_session")) {
                // The extra is cast to Session. The null checks skip the update while no fragment
                // or adapter is bound.
                if (intent.getSerializableExtra("session") != null && adapter != null && adapter.adapter != null) {
                    // Only sessions of type 800 refresh the official account count and redraw a
                    // single row. Other session types are ignored here.
                    if (((Session) intent.getSerializableExtra("session")).type == 800) {
                        OfficialAccountNotifier.notifyUnreadChanged(activity);
                        // -1 means the adapter has no official account row to redraw, so only the
                        // unread count is updated.
                        if (adapter.adapter.officialAccountPosition != -1) {
                            adapter.adapter.notifyItemChanged(adapter.adapter.officialAccountPosition);
                        }

                    }
                }

            }
        }
    };

    /**
     * Sets sort and sortName on every entry in contacts and then orders the list. It is called
     * before the entry rows are inserted, so those rows never get a section or get moved. The name
     * used is the nickname when nameType is 1, otherwise the remark, and the nickname again if
     * that remark is empty. For example, nameType 0 with remark "bob" gives "B", while a nickname
     * "9lives" with an empty remark gives "#".
     */
    final void sortContacts() {
        try {
            for (int i = 0; i < contacts.size(); i++) {
                //根据昵称获取字母首字母
                String strFilterName = null;
                if (contacts.get(i).nameType == 1) {
                    strFilterName = contacts.get(i).nickname;
                } else {
                    strFilterName = contacts.get(i).remark;
                }
                // A contact with an empty remark still gets a section from its nickname rather
                // than falling straight to "#".
                if (TextUtils.isEmpty(strFilterName)) {
                    strFilterName = contacts.get(i).nickname;
                }
                // Names that the AppUtils checks accept are first converted to a sort name, so
                // the first letter is taken from the converted form.
                if (AppUtils.isHangul(strFilterName)) {
                    strFilterName = PinyinHelper.getInstance().getSortName(strFilterName);
                } else if (AppUtils.isCjk(strFilterName)) {
                    // The CJK branch uses the fragment's sortManager, whereas the Hangul branch
                    // uses the shared PinyinHelper instance.
                    strFilterName = adapter.sortManager.getSortName(strFilterName);
                }

                // Stays "#" when no usable name exists, for example when both nickname and remark
                // are empty.
                String sortToken = "#";
                if (!TextUtils.isEmpty(strFilterName)) {
                    if (strFilterName.length() > 0) {
                        sortToken = strFilterName.substring(0, 1).toUpperCase();
                    }

                }

                // Only the ASCII letters A to Z count as sections. Uppercasing "élan" gives "É",
                // which fails the match, so that contact lands under "#".
                if (sortToken.matches("[A-Z]")) {
                    // A contact whose sort is already "☆" keeps both sort and sortName, so it
                    // stays in that section whatever its name is.
                    if (TextUtils.isEmpty(contacts.get(i).sort) || !contacts.get(i).sort.equals("☆")) {
                        contacts.get(i).sort = sortToken.toUpperCase();
                        contacts.get(i).sortName = sortToken.toUpperCase();
                    }
                } else {
                    if (TextUtils.isEmpty(contacts.get(i).sort) || !contacts.get(i).sort.equals("☆")) {
                        contacts.get(i).sortName = "#";
                        contacts.get(i).sort = "#";
                    }
                }


            }
        } catch (Exception e) {
            // An exception part way through is only logged. Contacts after the failing one keep
            // whatever sort values they already had, and the list is still sorted below.
            e.printStackTrace();
        }

        // Order comes entirely from the fragment's sorter, so the fragment must be bound before
        // this runs.
        Collections.sort(contacts, adapter.sorter);//利用Collections的sort方法进行排序
    }

    /**
     * Shows the loading view only when there is nothing yet to display, then requests the friend
     * list asynchronously. The callbacks below replace contacts on success, rebuild only the entry
     * rows when the server reports an error state, and keep any existing list when the request
     * fails.
     */
    public final void refresh() {
        if (contacts == null || contacts.size() == 0) {
            adapter.setLoadingVisible(emptyView, true);
        } else {
            adapter.setLoadingVisible(emptyView, false);
        }
        FriendApi.getFriendList(activity, null,
                null,
                null,
                new LoadCallback() {

                    @Override
                    public void onSuccess(String resultJsonStr) {
                        try {
                            // A parse failure throws into the catch below, which only stops the
                            // refreshing indicator and leaves contacts as it was.
                            GroupList data = new GroupList(resultJsonStr);
                            groupList = data;
                            if (groupList != null) {
                                // Code 0 is treated as success. A missing state or any other code
                                // takes the error branch further down.
                                if (groupList.mState != null && groupList.mState.code == 0) {
                                    if (groups != null && groups.size() > 0) {
                                        groups.clear();
                                    }

                                    if (contacts != null && contacts.size() > 0) {
                                        contacts.clear();
                                    }

                                    // Star lists from all groups are collected before any user
                                    // lists, and sortContacts() then decides the final order.
                                    List<Login> tempContacts = new ArrayList<>();
                                    if (groupList.mGroupList != null && groupList.mGroupList.size() > 0) {
                                        groups.addAll(groupList.mGroupList);
                                        // Only a non-empty group list is written to the database.
                                        // This runs on its own thread, so the callback does not
                                        // wait for the insert.
                                        new SaveGroupsThread(ContactListModel.this, groupList).start();
                                        for (int i = 0; i < groups.size(); i++) {
                                            if (groups.get(i).mStarList != null && groups.get(i).mStarList.size() > 0) {
                                                tempContacts.addAll(groups.get(i).mStarList);
                                            }

                                        }
                                        for (int i = 0; i < groups.size(); i++) {
                                            if (groups.get(i).mUserList != null) {
                                                tempContacts.addAll(groups.get(i).mUserList);
                                            }

                                        }
                                        contacts.addAll(tempContacts);
                                        // Sorting happens before the entry rows are inserted, so
                                        // those rows always stay on top.
                                        sortContacts();

                                        // Entry rows go in at fixed indexes. With both flags on,
                                        // the order is requests 0, group chat 1, official account
                                        // 2, broadcast 3; with only broadcast enabled, broadcast
                                        // takes index 2. The friend requests row carries the
                                        // current new-friends count.
                                        contacts.add(0, new Login("↑", "", adapter.friendRequestsText, adapter.friendRequestsText, 1, CustomUtils.getNewFriendsCount(activity)));
                                        contacts.add(1, new Login("↑", "", adapter.groupChatText, adapter.groupChatText, 1));
                                        if (activity.getResources().getBoolean(R.bool.is_official_account_enable)) {
                                            contacts.add(2, new Login("↑", "", adapter.officialAccountText, adapter.officialAccountText, 1,0));
                                        }
                                        if (activity.getResources().getBoolean(R.bool.is_broadcast_enable)) {
                                            if (activity.getResources().getBoolean(R.bool.is_official_account_enable)) {
                                                contacts.add(3, new Login("↑", "", adapter.broadcastText, adapter.broadcastText, 1));
                                            } else {
                                                contacts.add(2, new Login("↑", "", adapter.broadcastText, adapter.broadcastText, 1));
                                            }
                                        }

                                        ArrayList<Login> tempList = new ArrayList<>(contacts);
                                        adapter.adapter.setData(tempList);

                                    } else {
                                        // contacts was just cleared and tempContacts is empty
                                        // here, so the check below holds and the list ends up
                                        // holding only the entry rows.
                                        contacts.addAll(tempContacts);
                                        if (contacts.size() == 0) {
                                            contacts.add(0, new Login("↑", "", adapter.friendRequestsText, adapter.friendRequestsText, 1, CustomUtils.getNewFriendsCount(activity)));
                                            contacts.add(1, new Login("↑", "", adapter.groupChatText, adapter.groupChatText, 1));
                                            if (activity.getResources().getBoolean(R.bool.is_official_account_enable)) {
                                                contacts.add(2, new Login("↑", "", adapter.officialAccountText, adapter.officialAccountText, 1,0));
                                            }
                                            if (activity.getResources().getBoolean(R.bool.is_broadcast_enable)) {
                                                if (activity.getResources().getBoolean(R.bool.is_official_account_enable)) {
                                                    contacts.add(3, new Login("↑", "", adapter.broadcastText, adapter.broadcastText, 1));
                                                } else {
                                                    contacts.add(2, new Login("↑", "", adapter.broadcastText, adapter.broadcastText, 1));
                                                }
                                            }

                                        }
                                        ArrayList<Login> tempList = new ArrayList<>(contacts);
                                        adapter.adapter.setData(tempList);

                                    }
                                } else {

                                    // The server's error text is shown if present, otherwise the
                                    // app's generic load error string.
                                    String error_message = "";
                                    if (groupList.mState != null && groupList.mState.errorMsg != null && !groupList.mState.errorMsg.equals("")) {
                                        error_message = groupList.mState.errorMsg;
                                    } else {
                                        error_message = MyApplication.getInstance().getResources().getString(R.string.load_error);
                                    }
                                    activity.showToast(error_message);
                                    if (contacts == null) {
                                        contacts = new ArrayList<>();
                                    }

                                    // An error state drops any previously shown contacts and
                                    // leaves only the entry rows. The failure callbacks below, by
                                    // contrast, keep an existing list.
                                    contacts.clear();
                                    contacts.add(0, new Login("↑", "", adapter.friendRequestsText, adapter.friendRequestsText, 1, CustomUtils.getNewFriendsCount(activity)));
                                    contacts.add(1, new Login("↑", "", adapter.groupChatText, adapter.groupChatText, 1));
                                    if (activity.getResources().getBoolean(R.bool.is_official_account_enable)) {
                                        contacts.add(2, new Login("↑", "", adapter.officialAccountText, adapter.officialAccountText, 1,0));
                                    }
                                    if (activity.getResources().getBoolean(R.bool.is_broadcast_enable)) {
                                        if (activity.getResources().getBoolean(R.bool.is_official_account_enable)) {
                                            contacts.add(3, new Login("↑", "", adapter.broadcastText, adapter.broadcastText, 1));
                                        } else {
                                            contacts.add(2, new Login("↑", "", adapter.broadcastText, adapter.broadcastText, 1));
                                        }
                                    }
                                    ArrayList<Login> tempList = new ArrayList<>(contacts);
                                    adapter.adapter.setData(tempList);

                                }
                            } else {
                                if (contacts == null) {
                                    contacts = new ArrayList<>();
                                }

                                contacts.clear();
                                contacts.add(0, new Login("↑", "", adapter.friendRequestsText, adapter.friendRequestsText, 1, CustomUtils.getNewFriendsCount(activity)));
                                contacts.add(1, new Login("↑", "", adapter.groupChatText, adapter.groupChatText, 1));
                                if (activity.getResources().getBoolean(R.bool.is_official_account_enable)) {
                                    contacts.add(2, new Login("↑", "", adapter.officialAccountText, adapter.officialAccountText, 1,0));
                                }
                                if (activity.getResources().getBoolean(R.bool.is_broadcast_enable)) {
                                    if (activity.getResources().getBoolean(R.bool.is_official_account_enable)) {
                                        contacts.add(3, new Login("↑", "", adapter.broadcastText, adapter.broadcastText, 1));
                                    } else {
                                        contacts.add(2, new Login("↑", "", adapter.broadcastText, adapter.broadcastText, 1));
                                    }
                                }
                                ArrayList<Login> tempList = new ArrayList<>(contacts);
                                adapter.adapter.setData(tempList);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Stops the pull-to-refresh indicator when the response could not be
                            // handled.
                            adapter.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onException(String result, Exception error, int what) {
                        activity.showToast(result);
                        adapter.setRefreshing(false);
                        if (contacts.size() == 0) {
                            contacts.clear();
                            contacts.add(0, new Login("↑", "", adapter.friendRequestsText, adapter.friendRequestsText, 1, CustomUtils.getNewFriendsCount(activity)));
                            contacts.add(1, new Login("↑", "", adapter.groupChatText, adapter.groupChatText, 1));
                            if (activity.getResources().getBoolean(R.bool.is_official_account_enable)) {
                                contacts.add(2, new Login("↑", "", adapter.officialAccountText, adapter.officialAccountText, 1,0));
                            }
                            if (activity.getResources().getBoolean(R.bool.is_broadcast_enable)) {
                                if (activity.getResources().getBoolean(R.bool.is_official_account_enable)) {
                                    contacts.add(3, new Login("↑", "", adapter.broadcastText, adapter.broadcastText, 1));
                                } else {
                                    contacts.add(2, new Login("↑", "", adapter.broadcastText, adapter.broadcastText, 1));
                                }
                            }
                            ArrayList<Login> tempList = new ArrayList<>(contacts);
                            adapter.adapter.setData(tempList);

                        }
                    }

                    @Override
                    public void onFailure(int what, String result) {
                        activity.showToast(result);
                        adapter.setRefreshing(false);
                        if (contacts.size() == 0) {
                            contacts.clear();
                            contacts.add(0, new Login("↑", "", adapter.friendRequestsText, adapter.friendRequestsText, 1, CustomUtils.getNewFriendsCount(activity)));
                            contacts.add(1, new Login("↑", "", adapter.groupChatText, adapter.groupChatText, 1));
                            if (activity.getResources().getBoolean(R.bool.is_official_account_enable)) {
                                contacts.add(2, new Login("↑", "", adapter.officialAccountText, adapter.officialAccountText, 1,0));
                            }
                            if (activity.getResources().getBoolean(R.bool.is_broadcast_enable)) {
                                if (activity.getResources().getBoolean(R.bool.is_official_account_enable)) {
                                    contacts.add(3, new Login("↑", "", adapter.broadcastText, adapter.broadcastText, 1));
                                } else {
                                    contacts.add(2, new Login("↑", "", adapter.broadcastText, adapter.broadcastText, 1));
                                }
                            }
                            ArrayList<Login> tempList = new ArrayList<>(contacts);
                            adapter.adapter.setData(tempList);

                        }
                    }

                    @Override
                    public void onMessage(String result) {
                        activity.showToast(result);
                        adapter.setRefreshing(false);
                        if (contacts.size() == 0) {
                            contacts.clear();
                            contacts.add(0, new Login("↑", "", adapter.friendRequestsText, adapter.friendRequestsText, 1, CustomUtils.getNewFriendsCount(activity)));
                            contacts.add(1, new Login("↑", "", adapter.groupChatText, adapter.groupChatText, 1));
                            if (activity.getResources().getBoolean(R.bool.is_official_account_enable)) {
                                contacts.add(2, new Login("↑", "", adapter.officialAccountText, adapter.officialAccountText, 1,0));
                            }
                            if (activity.getResources().getBoolean(R.bool.is_broadcast_enable)) {
                                if (activity.getResources().getBoolean(R.bool.is_official_account_enable)) {
                                    contacts.add(3, new Login("↑", "", adapter.broadcastText, adapter.broadcastText, 1));
                                } else {
                                    contacts.add(2, new Login("↑", "", adapter.broadcastText, adapter.broadcastText, 1));
                                }
                            }
                            ArrayList<Login> tempList = new ArrayList<>(contacts);
                            adapter.adapter.setData(tempList);

                        }
                    }
                });
    }
}

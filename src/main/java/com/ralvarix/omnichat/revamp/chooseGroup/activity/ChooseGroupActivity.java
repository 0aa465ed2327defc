/*
 * Lets the user pick one or more group rooms from a searchable list, then either forwards a
 * message to each of them or hands the picks back to the caller. Typing in the label view's field
 * runs GroupSearchController, which fills the adapter. Tapping a row toggles both a label in the
 * label view and the row's isShow flag, and closing a label undoes the same row. Confirm is
 * enabled only while adapter.selectedItems is non-empty. The forward_msg extra decides whether
 * confirm forwards and sends the message or returns the selection as JSON.
 */
package com.ralvarix.omnichat.revamp.chooseGroup.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.dpizarro.autolabel.library.AutoLabelUI;
import com.dpizarro.autolabel.library.Label;
import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.eventbusevent.FinishActivityEvent;
import com.ralvarix.omnichat.revamp.addPerson.adapter.AddPersonAdapter;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.helper.MessageSender;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chooseGroup.controller.ActivityHolder;
import com.ralvarix.omnichat.revamp.chooseGroup.controller.GroupSearchController;
import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.revamp.showMultiImage.activity.ShowMultiImageActivity;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.EventBusUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.UUID;

public class ChooseGroupActivity extends BaseActivity {
    private RecyclerView recyclerView;
    public MessageInfo forwardMessage;
    public ActivityHolder activityHolder;
    public GroupSearchController searchController;
    public boolean confirming;
    public String keyword = "";
    public AddPersonAdapter adapter;
    public LinearLayout selectGroupLayout;
    public WrapContentLinearLayoutManager layoutManager;
    AutoLabelUI labelView;
    /**
     * Toggles selection of the tapped row. A null active list (searchItems in search mode,
     * allItems otherwise) or a position past its end means the view is stale, so the handler only
     * refreshes the adapter and ignores the tap.
     */
    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {

        @Override
        public final void onItemClicked(RecyclerView recyclerView, int position, View v) {
            if (adapter == null) {
                return;
            }
            if (adapter.searchMode) {
                if (adapter.searchItems == null) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                if (position >= adapter.searchItems.size()) {
                    adapter.notifyDataSetChanged();
                    return;
                }
            } else {
                if (adapter.allItems == null) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                if (position >= adapter.allItems.size()) {
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
            Login data = adapter.searchMode ? adapter.searchItems.get(position) : adapter.allItems.get(position);

            // refresh records whether the label view actually changed. Row state, selectedItems
            // and the menu are updated only then, which keeps labels and isShow flags in step.
            boolean refresh = false;
            if (data.isShow) {
                // Labels are keyed as uid, a dash, then groupId, so uid "12" with groupId 34
                // removes label "12-34".
                refresh = labelView.removeLabel(data.uid + "-" + data.groupId);
                if (refresh) {
                    data.isShow = false;
                    adapter.selectedItems.remove(data);
                }
            } else {
                String displayName = AppUtils.getDisplayName(data);

                // Integer.valueOf throws NumberFormatException on a non-numeric uid; rows built by
                // GroupSearchController take their uid from the room's group id.
                refresh = labelView.addLabel(displayName, Integer.valueOf(data.uid), data.groupId, data.mIsRoom);
                if (refresh) {
                    data.isShow = true;
                    adapter.selectedItems.add(data);

                    NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
                    // The scroll is delayed 200 ms so the new label can be laid out first, letting
                    // fullScroll reach it at the bottom.
                    nestedScrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
                            nestedScrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 200);
                }
            }

            // The title is reset, and confirm is enabled only while at least one room is selected.
            // The current keyword is then passed back to the label view after the label change.
            if (refresh) {
                setMenuItemTitle(R.id.menu_confirm, getString(R.string.confirm));
                if (adapter.selectedItems.size() == 0) {
                    setMenuItemEnabled(R.id.menu_confirm, false);
                } else {
                    setMenuItemEnabled(R.id.menu_confirm, true);
                }

                labelView.setEditText(keyword);
            }
            // Rebinds the row even when no label changed, so its view matches data.isShow.
            adapter.updateItem(position, data);
        }
    };

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_choose_user;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no stored login the screen shows a toast and finishes. The return keeps the rest of
        // onCreate from running after finish().
        Login login = UserApi.loadLogin(this);

        if (login == null) {
            showToast(getString(R.string.login_login_error));
            finish();
            return;
        }
        selectGroupLayout = (LinearLayout) findViewById(R.id.linear_layout_select_group);
        // The group-selection row in this layout is hidden on this screen.
        selectGroupLayout.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        labelView = (AutoLabelUI) findViewById(R.id.label_view);


        // This override shows the empty view whenever the list the adapter is currently displaying
        // has no items.
        adapter = new AddPersonAdapter(activityContext, new ArrayList<Login>()) {
            @Override
            public final void onDataChanged() {
                super.onDataChanged();
                showNoDataLayout(searchMode ? searchItems.size() == 0 : allItems.size() == 0);
            }
        };
        // Search mode is on from the start, so the click handler and the empty-view check read
        // searchItems.
        adapter.searchMode = true;

        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        layoutManager = new WrapContentLinearLayoutManager(activityContext);
        recyclerView.setLayoutManager(layoutManager);
        ItemClickSupport.attachTo(recyclerView).onItemClickListener = itemClickListener;

        // 自定义label样式
        labelView.setBackgroundResource(R.drawable.round_corner_background);

        labelView.setEditText(keyword);

        // Null when the caller only wants a selection back. When non-null, confirm forwards this
        // message instead.
        forwardMessage = (MessageInfo) getIntent().getSerializableExtra("forward_msg");

        // Both helpers hold a reference to this activity, and onResume re-points them at it.
        searchController = new GroupSearchController(ChooseGroupActivity.this);
        activityHolder = new ActivityHolder(ChooseGroupActivity.this);

        // Set a listener in order to know when users have clicked
        // the close label button
        labelView.setOnRemoveLabelListener(new AutoLabelUI.OnRemoveLabelListener() {
            @Override
            public final void onRemoveLabel(Label removedLabel, int location) {
                // Builds a probe Login from the label's uid, groupId and room flag so the matching
                // row can be found through equals in the active list. That row's isShow is cleared
                // and it is rebound, and the probe is removed from selectedItems the same way.
                com.ralvarix.omnichat.revamp.login.model.Login l = new Login();
                l.uid = removedLabel.getUid() + "";
                l.groupId = removedLabel.getGroupId();
                l.mIsRoom = removedLabel.getIsShowRoom();
                if (!adapter.searchMode && adapter.allItems.contains(l)) {
                    adapter.allItems.get(adapter.allItems.indexOf(l)).isShow = false;
                    adapter.updateItem(adapter.allItems.indexOf(l), adapter.allItems.get(adapter.allItems.indexOf(l)));
                } else if (adapter.searchItems.contains(l)) {
                    adapter.searchItems.get(adapter.searchItems.indexOf(l)).isShow = false;
                    adapter.updateItem(adapter.searchItems.indexOf(l), adapter.searchItems.get(adapter.searchItems.indexOf(l)));
                }
                adapter.selectedItems.remove(l);
                setMenuItemTitle(R.id.menu_confirm, getString(R.string.confirm));
                if (adapter.selectedItems.size() == 0) {
                    setMenuItemEnabled(R.id.menu_confirm, false);
                } else {
                    setMenuItemEnabled(R.id.menu_confirm, true);
                }

                labelView.setEditText(keyword);
            }
        });

        // set a listener in order to know
        // when user has changed label text
        labelView.setOnEditChangeListener(new AutoLabelUI.OnEditChangeListener() {
            @Override
            public final void onEditChange(final String newKeyword) {
                // Each text change starts a new background search with the new keyword.
                keyword = newKeyword;
                searchController.search(keyword);
            }
        });

        // Runs the first search with the empty keyword. Its completion triggers the one-time
        // server fetch in GroupSearchController.
        searchController.search(keyword);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-points the controller and holder at this instance, creating either one if it is null.
        if (searchController == null) {
            searchController = new GroupSearchController(ChooseGroupActivity.this);
        } else {
            searchController.activity = ChooseGroupActivity.this;
        }
        if (activityHolder == null) {
            activityHolder = new ActivityHolder(this);
        } else {
            activityHolder.activity = ChooseGroupActivity.this;
        }
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.group_list);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        // Confirm starts disabled; the click and remove-label handlers enable it once
        // selectedItems is non-empty.
        setMenuItemEnabled(R.id.menu_confirm, false);
        setMenuItemTitle(R.id.menu_confirm, getString(R.string.confirm));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id != android.R.id.home) {
            if (id == R.id.menu_confirm) {
                // confirming makes a repeated tap return at once while a confirm is already under
                // way.
                if (confirming) {
                    return true;
                }
                confirming = true;
                if (activityHolder.activity.forwardMessage != null) {
                    // For each selected room, the loop marks the room as 300 and builds a 300-type
                    // sender from the stored login. It copies forwardMessage under a fresh random
                    // UUID, stores the copy in the message table, and records a 300-type session
                    // keyed by groupId with the copy's time. Only then does it send, so the
                    // message is in local history before sending starts.
                    for (int i = 0; i < activityHolder.activity.adapter.selectedItems.size(); i++) {
                        activityHolder.activity.adapter.selectedItems.get(i).mIsRoom = 300;
                        MessageSender sender = new MessageSender(activityHolder.activity);
                        sender.chatType = 300;
                        sender.senderLogin = UserApi.loadLogin(activityHolder.activity);
                        sender.receiverLogin = activityHolder.activity.adapter.selectedItems.get(i);
                        sender.scrollToBottom = false;
                        MessageInfo copyMessageInfo = sender.copyMessage(UUID.randomUUID().toString(), activityHolder.activity.forwardMessage);
                        MessageInfo message = new MessageInfo(copyMessageInfo);
                        SQLiteDatabase db = DBHelper.getInstance(activityHolder.activity).getWritableDatabase();
                        MessageTable messageTable = new MessageTable(db);
                        messageTable.insert(message);
                        Session session = new Session();
                        session.setFromId(activityHolder.activity.adapter.selectedItems.get(i).groupId + "");
                        session.name = activityHolder.activity.adapter.selectedItems.get(i).nickname;
                        session.heading = activityHolder.activity.adapter.selectedItems.get(i).headsmall;
                        session.type = 300;
                        session.lastMessageTime = message.time;
                        SessionTable.insertSession(activityHolder.activity, session);
                        int reSend = 0;
                        sender.preprocessAndSend(message, reSend, true, 0);
                    }
                    // After forwarding, the screen opens MainActivity and finishes. It broadcasts
                    // the session-refresh action and posts finish events naming the chat,
                    // user-picker and multi-image screens so those can close too.
                    Intent intent = new Intent(activityHolder.activity, MainActivity.class);
                    activityHolder.activity.startActivity(intent);
                    activityHolder.activity.finish();
                    activityHolder.activity.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session"));
                    EventBusUtils.postEvent(new FinishActivityEvent(ChatMainActivity.class.getSimpleName()));
                    EventBusUtils.postEvent(new FinishActivityEvent(ChooseUserNewActivity.class.getSimpleName()));
                    EventBusUtils.postEvent(new FinishActivityEvent(ShowMultiImageActivity.class.getSimpleName()));
                    activityHolder.activity.confirming = false;
                } else {


                    // Without a message to forward, the selection is returned to the caller with
                    // RESULT_OK as a Gson JSON array under mSelectedUser.
                    Intent intent = new Intent();
                    Gson gson = new Gson();
                    String json = gson.toJson(activityHolder.activity.adapter.selectedItems);
                    intent.putExtra("mSelectedUser", json);
                    activityHolder.activity.setResult(RESULT_OK, intent);
                    activityHolder.activity.finish();
                }
            } else {
                super.onOptionsItemSelected(item);
            }
        } else {
            // Up navigation hides the keyboard before closing.
            KeyboardUtils.hideKeyboard(this);
            finish();
        }

        return true;
    }
}

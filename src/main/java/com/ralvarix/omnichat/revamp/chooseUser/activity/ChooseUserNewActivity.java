/*
 * Lets the user pick contacts, or a group, for one of several jobs: opening a chat, forwarding a
 * message, sharing text or images sent in from another app, passing a contact card, broadcasting,
 * sharing an official account, or joining a meeting. onCreate reads the launch intent into a
 * ChooseUserData object (params), which it hands to the room creator, action handler and result
 * handler along with this activity. Tapping a row toggles a label in the AutoLabelUI and an entry
 * in the adapter's selectedLogins, and typing in the label's edit box refilters the list. The
 * confirm menu item then branches on the flags in params. Results from the child screens it opens
 * are passed back to the caller through setResult. A broadcast receiver registered in onCreate is
 * unregistered in onDestroy only if registration actually happened.
 */
package com.ralvarix.omnichat.revamp.chooseUser.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.dpizarro.autolabel.library.AutoLabelUI;
import com.dpizarro.autolabel.library.Label;
import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.eventbusevent.FinishActivityEvent;
import com.ralvarix.omnichat.revamp.addPerson.adapter.AddPersonAdapter;
import com.ralvarix.omnichat.revamp.broadcast.activity.SendBroadcastActivity;
import com.ralvarix.omnichat.revamp.chat.activity.ChatDetailActivity;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.activity.ContactCardDetailActivity;
import com.ralvarix.omnichat.revamp.chat.helper.MessageSender;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chooseGroup.activity.ChooseGroupActivity;
import com.ralvarix.omnichat.revamp.chooseUser.helper.ChooseUserActionHandler;
import com.ralvarix.omnichat.revamp.chooseUser.helper.ChooseUserData;
import com.ralvarix.omnichat.revamp.chooseUser.helper.ChooseUserReceiver;
import com.ralvarix.omnichat.revamp.chooseUser.helper.ChooseUserResultHandler;
import com.ralvarix.omnichat.revamp.chooseUser.helper.ChooseUserRoomCreator;
import com.ralvarix.omnichat.revamp.groupList.activity.MyGroupListActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccount;
import com.ralvarix.omnichat.revamp.officialAccount.search.ShareOfficialAccountDialog;
import com.ralvarix.omnichat.revamp.showMultiImage.activity.ShowMultiImageActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.EventBusUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * Activity that holds the selection state and wires the list, the label strip and the confirm menu
 * to the helper objects; the helpers are given this instance and are re-pointed at it in onResume.
 */
public class ChooseUserNewActivity extends BaseActivity {

    private RecyclerView recyclerView;
    AutoLabelUI labelView;
    /**
     * Launch options and shared content read in onCreate, together with the broadcast receiver and
     * its registration flag; the helpers and the click listeners read their mode flags from here.
     */
    public ChooseUserData params;
    public ChooseUserRoomCreator roomCreator;
    public ChooseUserActionHandler actionHandler;
    public ChooseUserResultHandler resultHandler;
    /**
     * Current text of the label's edit box, passed to roomCreator.filter; an empty string lists
     * everything.
     */
    public String searchText = "";
    public LinearLayout selectGroupLayout;
    /**
     * Set while a confirm action is in progress so that a second tap returns early instead of
     * launching the same action twice.
     */
    public boolean submitting;
    public AddPersonAdapter adapter;
    public WrapContentLinearLayoutManager layoutManager;


    /**
     * Row taps do one of two things: in jump mode they open the contact-card detail screen, and
     * otherwise they toggle the tapped user's selection.
     */
    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView recyclerView, int position, View v) {
            // Clicks can arrive for a position that is no longer in the list after a refilter, so
            // any index at or beyond logins.size() is ignored.
            if (adapter == null) {
                return;
            }
            if (adapter.logins == null) {
                return;
            }
            if (position >= adapter.logins.size()) {
                return;
            }

            Login user = adapter.logins.get(position);

            // In jump mode the detail screen is started with request code 234. A non-empty
            // toLogins list is passed in preference to the single toLogin, and if neither is set
            // the tap does nothing.
            if (params.jumpMode == 1) {
                if (params.toLogins != null && params.toLogins.size() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(activityContext, ContactCardDetailActivity.class);
                    intent.putExtra("user", user);
                    intent.putExtra("toLogins", params.toLogins);
                    startActivityForResult(intent, 234);
                    return;
                }

                if (params.toLogin == null) {
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(activityContext, ContactCardDetailActivity.class);
                intent.putExtra("user", user);
                intent.putExtra("toLogin", params.toLogin);
                startActivityForResult(intent, 234);

            } else {
                // The label view decides whether the change took effect. isShow and selectedLogins
                // are only updated when removeLabel or addLabel returns true, so the labels and
                // the selection stay in step.
                boolean isSuccess;
                if (user.isShow) {
                    isSuccess = labelView.removeLabel(user.uid);
                    if (isSuccess) {
                        user.isShow = false;
                        adapter.selectedLogins.remove(user);
                    }
                } else {
                    // The label's tag is the user's uid, which is the key that removeLabel here
                    // and the remove listener below use to find it again.
                    isSuccess = labelView.addLabel(AppUtils.getDisplayName(user), user.headsmall, user.uid,
                            AppUtils.getInitials(AppUtils.getDisplayName(user)), ContextCompat.getColor(activityContext, R.color.colorAccent));
                    if (isSuccess) {
                        user.isShow = true;
                        adapter.selectedLogins.add(user);

                        // The scroll is posted with a 200 ms delay so that it runs after the new
                        // label has been added to the layout, bringing the bottom of the label
                        // area into view.
                        NestedScrollView nestedScrollView = findViewById(R.id.nested_scroll_view);
                        nestedScrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                NestedScrollView nestedScrollView = findViewById(R.id.nested_scroll_view);
                                nestedScrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        }, 200);
                    }
                }

                // After a successful toggle the confirm title shows the count, for example the
                // confirm text followed by "(3)" for three picks, and the item is disabled at
                // zero. The search box is then cleared and the list refiltered with "", so the
                // full list comes back.
                if (isSuccess) {
                    setMenuItemTitle(R.id.menu_confirm, getString(R.string.confirm) + "(" + adapter.selectedLogins.size() + ")");
                    if (adapter.selectedLogins.size() == 0) {
                        setMenuItemEnabled(R.id.menu_confirm, false);
                    } else {
                        setMenuItemEnabled(R.id.menu_confirm, true);
                    }
                    labelView.setEditText("");
                    searchText = "";
                    roomCreator.filter(searchText);
                }

                // The row is redrawn even when the label change failed, so it always reflects the
                // user's current isShow value.
                adapter.updateItem(position, user);
            }
        }
    };

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_choose_user;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a stored login the screen shows an error and closes before params is created;
        // onDestroy and onCreateOptionsMenu both allow for a null params.
        Login loginInfo = UserApi.loadLogin(this);
        if (loginInfo == null) {
            showToast(getString(R.string.login_login_error));
            finish();
            return;
        }

        params = new ChooseUserData(this);

        selectGroupLayout = findViewById(R.id.linear_layout_select_group);
        selectGroupLayout.setVisibility(View.VISIBLE);
        // When there is no multi-forward and no message to forward, MyGroupListActivity is opened
        // with request code 1810. Otherwise ChooseGroupActivity is opened with the message under
        // request code 4543. The row is hidden further down for several modes.
        selectGroupLayout.setOnClickListener(view -> {
            if (!params.multiForward && params.messageInfo == null) {
                Intent intent = new Intent();
                intent.setClass(activityContext, MyGroupListActivity.class);
                intent.putExtra("hide", 1);
                intent.putExtra("isFromNewChooseUserActivity", true);
                if (params != null && params.officialAccount != null) {
                    intent.putExtra("INTENT_OFFICIAL_ACCOUNT", params.officialAccount);
                }
                startActivityForResult(intent, 1810);
            } else {
                Intent intent = new Intent();
                intent.setClass(activityContext, ChooseGroupActivity.class);
                intent.putExtra("forward_msg", params.messageInfo);
                startActivityForResult(intent, 4543);
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        labelView = findViewById(R.id.label_view);

        // An anonymous subclass that switches to the empty-state layout whenever the adapter's
        // logins list becomes empty after a data change.
        adapter = new AddPersonAdapter(activityContext, new ArrayList<>()) {
            @Override
            public void onDataChanged() {
                super.onDataChanged();
                showNoDataLayout(logins.size() == 0);
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        layoutManager = new WrapContentLinearLayoutManager(activityContext, (byte) 0);

        recyclerView.setLayoutManager(layoutManager);
        // All row taps are routed to itemClickListener above.
        ItemClickSupport.attachTo(recyclerView).onItemClickListener = itemClickListener;

        labelView.setBackgroundResource(R.drawable.round_corner_background);
        labelView.setEditText(searchText);

        // Three launch shapes are handled: ACTION_SEND carrying text or one image,
        // ACTION_SEND_MULTIPLE carrying images, and in-app launches whose options arrive as named
        // extras.
        Intent launchIntent = getIntent();
        String action = launchIntent.getAction();
        String type = launchIntent.getType();
        // Leaving this block early (when the activity finishes) skips the receiver registration
        intentData:
        {
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("text/plain".equals(type)) {
                    String sharedText = launchIntent.getStringExtra(Intent.EXTRA_TEXT);
                    MessageInfo textMessage = null;
                    // Shared text is accepted only if it is not blank once trimmed and stripped of
                    // line, tab and form-feed characters, and if it is at most 5000 characters
                    // long. For example, "hello" passes, while a string of only spaces and
                    // newlines, or one of 5001 characters, leaves messageInfo null.
                    if (!TextUtils.isEmpty(sharedText) && sharedText != null
                            && !"".equals(sharedText.trim().replaceAll("\r", "").replaceAll("\t", "")
                            .replaceAll("\n", "").replaceAll("\f", ""))
                            && sharedText.length() <= 5000) {
                        textMessage = new MessageInfo();
                        textMessage.typefile = 1;
                        textMessage.content = sharedText;
                    }
                    // Rejected text only shows a toast. The screen stays open and works as a plain
                    // contact picker, because messageInfo is null.
                    params.messageInfo = textMessage;
                    if (params.messageInfo == null) {
                        showToast(getString(R.string.multi_usage_error));
                    }
                } else if (type.startsWith("image/")) {
                    // An image share without a stream finishes the activity and breaks out of the
                    // block, so the receiver below is never registered and receiverRegistered
                    // stays false.
                    if (launchIntent.getParcelableExtra(Intent.EXTRA_STREAM) == null) {
                        finish();
                        break intentData;
                    }
                    params.addSharedImage((Uri) launchIntent.getParcelableExtra(Intent.EXTRA_STREAM), false);
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
                if (type.startsWith("image/")) {
                    if (launchIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM) == null) {
                        finish();
                        break intentData;
                    }
                    params.addSharedImages(launchIntent);
                }
            } else {
                // In-app launches: each option falls back to false, 0 or null when its extra is
                // absent, and jumpMode comes from the "isJump" extra.
                params.isBroadcast = launchIntent.getBooleanExtra("isBroadcast", false);
                params.officialAccount = (OfficialAccount) launchIntent.getSerializableExtra("INTENT_OFFICIAL_ACCOUNT");
                params.cardType = launchIntent.getIntExtra("cardType", 0);
                params.jumpMode = launchIntent.getIntExtra("isJump", 0);
                params.joinMeeting = launchIntent.getIntExtra("join_meeting", 0);
                params.meetingId = launchIntent.getIntExtra("meeting_id", 0);
                params.cardLogin = (Login) launchIntent.getSerializableExtra("cardLogin");
                params.toLogin = (Login) launchIntent.getSerializableExtra("toLogin");
                // toLogins is taken only when it is a non-empty ArrayList whose first element is a
                // Login. An empty list or a list of other objects leaves params.toLogins as it
                // was.
                Object toLogins = launchIntent.getSerializableExtra("toLogins");
                if (toLogins instanceof ArrayList && ((ArrayList) toLogins).size() > 0
                        && ((ArrayList) toLogins).get(0) instanceof Login) {
                    params.toLogins = (ArrayList) toLogins;
                }
                params.messageInfo = (MessageInfo) launchIntent.getSerializableExtra("forward_msg");
                params.shareFromMoment = launchIntent.getBooleanExtra("shareFronMoment", false);
                params.fromGroupList = launchIntent.getBooleanExtra("fromGroupListActivity", false);
                params.multiForward = launchIntent.getBooleanExtra("multi_forward", false);
                // A forwarded message with typefile 104 has its detail parsed into an
                // OfficialAccount and written back through OfficialAccount.getInfo. If parsing
                // returns null, the original detail is kept.
                if (params.messageInfo != null && params.messageInfo.typefile == 104) {
                    OfficialAccount account = OfficialAccount.getInfo(params.messageInfo.detail);
                    if (account != null) {
                        params.messageInfo.detail = OfficialAccount.getInfo(account);
                    }
                }
            }
            // An existing receiver is reused. receiverRegistered records that registerReceiver
            // ran, which is the condition onDestroy checks before unregistering.
            if (params.receiver == null) {
                params.receiver = new ChooseUserReceiver(this);
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction("research_action_create_success");
            filter.addAction("research_action_destroy_activity");
            registerReceiver(params.receiver, filter);
            params.receiverRegistered = true;
        }

        // The group-selection row is hidden in jump mode, when joining a meeting, when opened from
        // the group list, and when broadcasting; every other case shows it.
        if (params.jumpMode == 1) {
            selectGroupLayout.setVisibility(View.GONE);
        } else if (params.joinMeeting == 1) {
            selectGroupLayout.setVisibility(View.GONE);
        } else if (params.fromGroupList) {
            selectGroupLayout.setVisibility(View.GONE);
        } else if (params.isBroadcast) {
            selectGroupLayout.setVisibility(View.GONE);
        } else {
            selectGroupLayout.setVisibility(View.VISIBLE);
        }

        // The helpers are built only after params is filled from the intent, and each is given
        // this activity.
        roomCreator = new ChooseUserRoomCreator(this);
        actionHandler = new ChooseUserActionHandler(this);
        resultHandler = new ChooseUserResultHandler(this);

        // When a label is removed from the strip itself, the matching row is cleared and the
        // selection count and menu are updated, as in the tap path.
        labelView.setOnRemoveLabelListener(new AutoLabelUI.OnRemoveLabelListener() {
            @Override
            public void onRemoveLabel(Label label, int position) {
                // A fresh Login carrying only the label's uid tag is the key for contains, indexOf
                // and remove; the row is only redrawn if that user is in the currently listed
                // logins.
                Login user = new Login();
                user.uid = String.valueOf(label.getTag());
                if(adapter.logins.contains(user)) {
                    adapter.logins.get(adapter.logins.indexOf(user)).isShow = false;
                    adapter.updateItem(adapter.logins.indexOf(user), adapter.logins.get(adapter.logins.indexOf(user)));
                }
                // The selection is updated even when the user is not among the currently listed
                // rows.
                adapter.selectedLogins.remove(user);
                setMenuItemTitle(R.id.menu_confirm, getString(R.string.confirm) + "(" + adapter.selectedLogins.size() + ")");
                if (adapter.selectedLogins.size() == 0) {
                    setMenuItemEnabled(R.id.menu_confirm, false);
                } else {
                    setMenuItemEnabled(R.id.menu_confirm, true);
                }
                // Removing a label can disturb the edit box, so the current search text is written
                // back into it.
                labelView.setEditText(searchText);
            }
        });

        // Every edit-box change is stored in searchText and refilters the list right away.
        labelView.setOnEditChangeListener(new AutoLabelUI.OnEditChangeListener() {
            @Override
            public void onEditChange(String text) {
                searchText = text;
                roomCreator.filter(searchText);
            }
        });
        // The initial filter with the empty search text fills the list for the first time.
        roomCreator.filter(searchText);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (params == null) {
            params = new ChooseUserData(this);
        } else {
            params.activity = this;
        }
        if (roomCreator == null) {
            roomCreator = new ChooseUserRoomCreator(this);
        } else {
            roomCreator.activity = this;
        }
        if (actionHandler == null) {
            actionHandler = new ChooseUserActionHandler(this);
        } else {
            actionHandler.activity = this;
        }
        if (resultHandler == null) {
            resultHandler = new ChooseUserResultHandler(this);
        } else {
            resultHandler.activity = this;
        }
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.add_person_select_contact);
    }

    @Override
    public void onDestroy() {
        // params is null when onCreate closed early for a missing login, and receiverRegistered is
        // false when the shared-content block was left before registering, so both cases skip
        // unregistering.
        if (params != null && params.receiver != null && params.receiverRegistered) {
            unregisterReceiver(params.receiver);
        }

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_confirm, menu);

        if (params == null) {
            params = new ChooseUserData(this);
        } else {
            params.activity = this;
        }

        // In jump mode rows open the card screen directly and confirm is hidden. Otherwise confirm
        // starts disabled, with the plain title, until a row is selected.
        if (params.jumpMode == 1) {
            hideMenuItem(R.id.menu_confirm);
        } else {
            setMenuItemEnabled(R.id.menu_confirm, false);
            setMenuItemTitle(R.id.menu_confirm, getString(R.string.confirm));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                KeyboardUtils.hideKeyboard(this);
                finish();
                break;
            case R.id.menu_confirm:
                // Branches that finish this screen or open another one themselves reset
                // submitting. Branches handed to actionHandler or roomCreator leave it set here.
                if (submitting) {
                    return true;
                }

                submitting = true;

                // Multi-forward returns the picks as a JSON array with chatRoomType 100 whatever
                // their number, before any of the other checks.
                if (params.multiForward) {
                    Intent intent = new Intent();
                    intent.putExtra("mSelectedUser", new Gson().toJson(adapter.selectedLogins));
                    intent.putExtra("chatRoomType", 100);
                    setResult(RESULT_OK, intent);
                    finish();
                    submitting = false;
                } else if (adapter.selectedLogins != null && adapter.selectedLogins.size() > 0) {
                    if (params.isBroadcast) {
                        Intent intent = new Intent(this, SendBroadcastActivity.class);
                        intent.putExtra("userlist", new Gson().toJson(adapter.selectedLogins));
                        // The broadcast screen is started with request code 1811; its RESULT_OK
                        // closes this screen too, in onActivityResult.
                        startActivityForResult(intent, 1811);
                        submitting = false;
                    } else if (params.officialAccount != null) {
                        ShareOfficialAccountDialog.newInstance(this, 100, adapter.selectedLogins, params.officialAccount)
                                .show(getSupportFragmentManager(), "ShareDialogFragment");
                        submitting = false;
                    } else if (params.jumpMode == 1) {
                        actionHandler.handleJumpSelection();
                    } else if (params.cardType == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("userlist", new Gson().toJson(adapter.selectedLogins));
                        setResult(RESULT_OK, intent);
                        finish();
                        submitting = false;
                    } else if (params.messageInfo == null && (params.sharedImages == null || params.sharedImages.isEmpty())) {
                        if (adapter.selectedLogins.size() == 1) {
                            if (params.joinMeeting == 1) {
                                roomCreator.createRoom(adapter.selectedLogins, params.joinMeeting, params.meetingId);
                            } else {
                                Login user = adapter.selectedLogins.get(0);
                                user.mIsRoom = 100;
                                Intent intent = new Intent(this, ChatMainActivity.class);
                                intent.putExtra("data", user);
                                intent.putExtra("cardType", params.cardType);
                                // A card message is attached only when cardLogin is present with a
                                // non-empty uid; it is built for the chosen user with chat type
                                // 100.
                                if (params.cardLogin != null && !TextUtils.isEmpty(params.cardLogin.uid)) {
                                    MessageSender sender = new MessageSender(this);
                                    sender.chatType = 100;
                                    sender.senderLogin = UserApi.loadLogin(this);
                                    sender.receiverLogin = user;
                                    intent.putExtra("cardMsg", sender.buildCardMessage(params.cardLogin));
                                }
                                startActivity(intent);
                                finish();
                                submitting = false;
                            }
                        } else {
                            roomCreator.createRoom(adapter.selectedLogins, params.joinMeeting, params.meetingId);
                        }
                    } else if (adapter.selectedLogins.size() == 1 && params.messageInfo != null) {
                        Login user = adapter.selectedLogins.get(0);
                        user.mIsRoom = 100;
                        Intent intent = new Intent(this, ChatMainActivity.class);
                        intent.putExtra("data", user);
                        if (params.messageInfo != null) {
                            // A message that has a small image URL but no local imageString is
                            // flagged with "notForward".
                            if (!TextUtils.isEmpty(params.messageInfo.imgUrlS) && TextUtils.isEmpty(params.messageInfo.imageString)) {
                                intent.putExtra("notForward", true);
                            }
                            MessageSender sender = new MessageSender(this);
                            sender.chatType = 100;
                            sender.senderLogin = UserApi.loadLogin(this);
                            sender.receiverLogin = user;
                            sender.scrollToBottom = false;
                            // imageString is read before the copy and set again on the result,
                            // together with both image URLs. For typefile 101 the content is also
                            // copied into docString.
                            String imageString = params.messageInfo.imageString;
                            params.messageInfo.typechat = 100;
                            MessageInfo forwardMessage = sender.copyMessage(java.util.UUID.randomUUID().toString(), params.messageInfo);
                            forwardMessage.imageString = imageString;
                            forwardMessage.imgUrlS = params.messageInfo.imgUrlS;
                            forwardMessage.imgUrlL = params.messageInfo.imgUrlL;
                            if (params.messageInfo.typefile == 101) {
                                forwardMessage.docString = params.messageInfo.content;
                            }
                            intent.putExtra("forMsg", forwardMessage);
                        }
                        // The finish events are posted before the new chat is started, so any chat
                        // screens already open close rather than stacking.
                        EventBusUtils.postEvent(new FinishActivityEvent(ChatMainActivity.class.getSimpleName()));
                        EventBusUtils.postEvent(new FinishActivityEvent(ChatDetailActivity.class.getSimpleName()));
                        // Both branches start the chat, finish, and close the multi-image viewer
                        // the same way. Only the moment analytics event differs.
                        if (params.sharedFromExternal) {
                            startActivity(intent);
                            finish();
                            EventBusUtils.postEvent(new FinishActivityEvent(ShowMultiImageActivity.class.getSimpleName()));
                        } else {
                            if (params.shareFromMoment) {
                                AnalyticsUtils.logCustomEvent(getString(R.string.event_category_moment),
                                        getString(R.string.sent_moment_photo_to_friend));
                            }
                            startActivity(intent);
                            finish();
                            EventBusUtils.postEvent(new FinishActivityEvent(ShowMultiImageActivity.class.getSimpleName()));
                        }
                        submitting = false;
                    } else if (params.sharedFromExternal) {
                        actionHandler.sendSharedContent();
                    } else {
                        actionHandler.forwardMessage();
                    }
                }
                break;

            default:
                // Other menu items, such as ones the base class adds, are passed to the base
                // class.
                super.onOptionsItemSelected(item);
                break;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // With multiForward the picked group is returned to the caller. Otherwise the group chat
        // opens with any card, forwarded message or shared images attached.
        if (requestCode == 1810) {
            if (resultCode == RESULT_OK) {
                if (params.multiForward) {
                    Intent result = new Intent();
                    result.putExtra("mSelectedGroup", (Login) data.getSerializableExtra("groupKey"));
                    result.putExtra("chatRoomType", 300);
                    setResult(RESULT_OK, result);
                    finish();
                    return;
                }
                // Existing chat screens are told to finish before the group chat opens, as in the
                // single-contact forward.
                EventBusUtils.postEvent(new FinishActivityEvent(ChatMainActivity.class.getSimpleName()));
                EventBusUtils.postEvent(new FinishActivityEvent(ChatDetailActivity.class.getSimpleName()));
                Login group = (Login) data.getSerializableExtra("groupKey");
                Intent intent = new Intent(this, ChatMainActivity.class);
                intent.putExtra("data", group);
                intent.putExtra("cardType", params.cardType);
                // The card message uses chat type 300 with the group as receiver, whereas the
                // one-contact path uses 100.
                if (params.cardLogin != null && !TextUtils.isEmpty(params.cardLogin.uid)) {
                    MessageSender sender = new MessageSender(this);
                    sender.chatType = 300;
                    sender.senderLogin = UserApi.loadLogin(this);
                    sender.receiverLogin = group;
                    intent.putExtra("cardMsg", sender.buildCardMessage(params.cardLogin));
                }
                // A forwarded message takes priority. The shared images are only considered when
                // messageInfo is null, and each is copied under its own new UUID in the "forMsgs"
                // list.
                if (params.messageInfo != null) {
                    MessageSender sender = new MessageSender(this);
                    sender.chatType = 300;
                    sender.senderLogin = UserApi.loadLogin(this);
                    sender.receiverLogin = group;
                    sender.scrollToBottom = false;
                    params.messageInfo.typechat = 300;
                    intent.putExtra("forMsg", sender.copyMessage(java.util.UUID.randomUUID().toString(), params.messageInfo));
                } else if (!params.sharedImages.isEmpty()) {
                    // Several images shared from another app: the chat sends each to the group.
                    MessageSender sender = new MessageSender(this);
                    sender.chatType = 300;
                    sender.senderLogin = UserApi.loadLogin(this);
                    sender.receiverLogin = group;
                    ArrayList<MessageInfo> images = new ArrayList<>();
                    for (MessageInfo image : params.sharedImages) {
                        images.add(sender.copyMessage(java.util.UUID.randomUUID().toString(), image));
                    }
                    intent.putExtra("forMsgs", images);
                }
                startActivity(intent);
                finish();
                return;
            }
        } else if (requestCode == 4543) {
            if (resultCode == RESULT_OK) {
                Intent result = new Intent();
                result.putExtra("mSelectedUser", data.getStringExtra("mSelectedUser"));
                result.putExtra("chatRoomType", 300);
                setResult(RESULT_OK, result);
                finish();
                return;
            }
        } else if (requestCode == 234) {
            if (resultCode == RESULT_OK) {
                Intent result = new Intent();
                result.putExtra("cardLogin", data.getSerializableExtra("cardLogin"));
                setResult(RESULT_OK, result);
                finish();
                return;
            }
        } else if (requestCode == 1811 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Subscribe
    public void onEvent(FinishActivityEvent event) {
        if (event.getActivityName().equals(ChooseUserNewActivity.class.getSimpleName())) {
            finish();
        }
    }
}

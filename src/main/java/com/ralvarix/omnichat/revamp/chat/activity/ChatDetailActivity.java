/*
 * Runs the settings screen for one chat: the member grid, the switches, the group name fields and
 * the join or exit button. onCreate builds a ChatDetailPresenter (kept in state) and a
 * ChatDetailActions (kept in presenter). The second is handed the first, so both work on one set
 * of chat fields. After that it reads the intent, binds the views and registers a broadcast
 * receiver. Grid taps open a member profile, start AddPersonActivity for request 1110, or switch
 * the adapter's expanded removal mode on or off. Results are routed to presenter calls, and chat
 * fields are written to the Bundle and read back when the activity is recreated.
 */
package com.ralvarix.omnichat.revamp.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.RoomMemberVisibility;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.eventbusevent.FinishActivityEvent;
import com.ralvarix.omnichat.revamp.addPerson.activity.AddPersonActivity;
import com.ralvarix.omnichat.revamp.chat.adapter.ChatMemberAdapter;
import com.ralvarix.omnichat.revamp.chat.detail.ChatDetailActions;
import com.ralvarix.omnichat.revamp.chat.detail.ChatDetailPresenter;
import com.ralvarix.omnichat.revamp.chat.detail.ChatDetailReceiver;
import com.ralvarix.omnichat.revamp.groupList.model.Room;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.userInfo.activity.UserInfoActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.widgets.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the click and long-click listener for the member grid, though only the click listener is
 * attached in initViews.
 */
public class ChatDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	public View viewDivider1;
	public View viewDivider2;
	public View viewDivider3;
	private TextView textViewFindChatMessage;
	public TextView textViewClearChatMessage;
	private TextView textViewWallpaper;
	public LinearLayout linearLayoutGroupNormal;

	public TextView textViewGroupName;
	public TextView textViewChangeGroupOwner;
	public TextView textViewGroupIntroduction;
	public ImageView imageViewArrow;
	public TextView textViewMemberName;
	public TextView textViewMyGroupName;
	public Button buttonJoinOrExitChat;

	public SwitchCompat switchNewMessageReminder;
	public SwitchCompat switchTopChat;
	public SwitchCompat switchShowPartnerNickname;
	public SwitchCompat switchAllowAddMember;
	public SwitchCompat switchAllowJoinByQr;
	public SwitchCompat switchAllowViewProfile;

	public ScrollView scrollView;

	public MyGridView memberGridView;
	public ChatMemberAdapter chatAdapter;
	public LinearLayout linearLayoutMore;
	public LinearLayout linearLayoutGroupName;
	public LinearLayout linearLayoutQrCode;
	public LinearLayout linearLayoutMyGroupName;
	public LinearLayout linearLayoutShowPartnerNickname;
	public LinearLayout linearLayoutAllowMemberAddMember;
	public LinearLayout linearLayoutAllowJoinGroupByQr;
	public LinearLayout linearLayoutAllowMemberViewProfile;

	public Login currentUser;

	public ChatDetailReceiver receiver;
	/**
	 * Holds a ChatDetailPresenter even though the field is named state. The presenter field below
	 * holds a ChatDetailActions built around this same object.
	 */
	public ChatDetailPresenter state;
	public ChatDetailActions presenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters here: ChatDetailActions needs the state object, and initFromIntent must
		// fill state before initViews reads state.isTop and calls the state loaders.
		this.state = new ChatDetailPresenter(this);
		this.presenter = new ChatDetailActions(this, state);
		this.state.initFromIntent();
		this.currentUser = UserApi.loadLogin(this);

		// This action is also in the filter registered below, so ChatDetailActivity instances that
		// are already open can react when a new one is created.
		sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.destroy.chatdetail.action"));

		initViews();
		// An existing receiver is kept and pointed at this instance instead of being replaced.
		if (receiver == null) {
			receiver = new ChatDetailReceiver(this);
		} else {
			receiver.activity = this;
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_action_reset_group_name");
		intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_action_reset_my_group_name");
		intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_action_update_my_role_in_group");
		intentFilter.addAction("com.ralvarix.omnichat.intent.action.destroy.chatdetail.action");
		intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_be_kicked_action");
		intentFilter.addAction("com.ralvarix.omnichat.intent.action.join_room_kicked_action");
		intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_room_be_deleted_action");
		registerReceiver(receiver, intentFilter);

		// textViewWallpaper is assigned inside initViews, so this call must come after it.
		textViewWallpaper.setVisibility(View.VISIBLE);
		AnalyticsUtils.logScreenView("ChatDetailActivity");

		// Does nothing on a first launch, when the bundle is null. It runs after both presenter
		// objects exist because the chatType 1 path calls presenter.addGroupFromLogin.
		restoreFromBundle(savedInstanceState);
	}

	@Override
	public final String getToolbarTitle() {
		return getString(R.string.chat_detail_title);
	}

	@Override
	public final boolean isDisplayHomeAsUp() {
		return true;
	}

	@Override
	public final int getLayoutResId() {
		return R.layout.activity_chat_detail_page;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows a dialog only when the context is an Activity that is not finishing. Otherwise nothing
	 * appears and this screen stays open.
	 */
	public final void showMessageAndExit(final Context context, String value) {
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(value);
			builder.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
					@Override
					public final void onClick( DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent it = new Intent();
						it.setClass(context, MainActivity.class);
						// NEW_TASK with CLEAR_TOP brings MainActivity forward and removes
						// activities above it, and finish then closes this screen as well.
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(it);
						finish();
					}
				});
			// The dialog can't be cancelled, so OK is the only way out and leaving always goes
			// through the MainActivity restart.
			builder.setCancelable(false);
			builder.show();
		}
	}

	/**
	 * Finds and wires every view. The scroll view and the "more" row start hidden, so they stay
	 * out of sight until other code shows them.
	 */
	public final void initViews() {
		viewDivider1 = findViewById(R.id.view_divider_1);
		viewDivider2 = findViewById(R.id.view_divider_2);
		viewDivider3 = findViewById(R.id.view_divider_3);

		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		scrollView.setVisibility(View.GONE);
		linearLayoutGroupNormal = (LinearLayout) findViewById(R.id.linear_layout_group_normal);
		textViewFindChatMessage = (TextView) findViewById(R.id.text_view_find_chat_message);
		textViewFindChatMessage.setOnClickListener(new ChatDetailClickListener(this));

		switchNewMessageReminder = (SwitchCompat) findViewById(R.id.switch_compat_new_message_reminder);
		state.loadGetMsgState();
		state.refreshTitle();

		switchTopChat = (SwitchCompat) findViewById(R.id.switch_compat_top_chat);
		switchTopChat.setChecked(state.isTop);

		switchShowPartnerNickname = (SwitchCompat) findViewById(R.id.switch_compat_show_partner_nickname);

		// Listeners are attached after switchTopChat.setChecked(state.isTop). Attaching them first
		// would make that initial setChecked fire topChatListener as if the user had flipped the
		// switch.
		switchNewMessageReminder.setOnCheckedChangeListener(state.getMsgListener);
		switchTopChat.setOnCheckedChangeListener(state.topChatListener);
		switchShowPartnerNickname.setOnCheckedChangeListener(state.nicknameListener);

		textViewGroupIntroduction = (TextView) findViewById(R.id.text_view_group_introduction);
		textViewGroupIntroduction.setOnClickListener(new ChatDetailClickListener(this));
		textViewClearChatMessage = (TextView) findViewById(R.id.text_view_clear_chat_message);
		textViewClearChatMessage.setOnClickListener(new ChatDetailClickListener(this));
		textViewWallpaper = (TextView) findViewById(R.id.text_view_wallpaper);
		textViewWallpaper.setOnClickListener(new ChatDetailClickListener(this));
		buttonJoinOrExitChat = (Button) findViewById(R.id.button_join_or_exit_chat);
		buttonJoinOrExitChat.setOnClickListener(new ChatDetailClickListener(this));
		textViewGroupName = (TextView) findViewById(R.id.text_view_group_name);
		memberGridView = (MyGridView) findViewById(R.id.grid_view);
		memberGridView.setOnItemClickListener(this);

		linearLayoutMore = (LinearLayout) findViewById(R.id.linear_layout_more);
		textViewMemberName = (TextView) findViewById(R.id.text_view_member_name);
		linearLayoutMore.setVisibility(View.GONE);

		linearLayoutGroupName = (LinearLayout) findViewById(R.id.linear_layout_group_name);
		imageViewArrow = (ImageView) findViewById(R.id.image_view_arrow);
		linearLayoutQrCode = (LinearLayout) findViewById(R.id.linear_layout_qr_code);
		linearLayoutMyGroupName = (LinearLayout) findViewById(R.id.linear_layout_my_group_name);
		linearLayoutShowPartnerNickname = (LinearLayout) findViewById(R.id.linear_layout_show_partner_nickname);
		linearLayoutAllowMemberAddMember = (LinearLayout) findViewById(R.id.linear_layout_allow_member_add_member);
		linearLayoutAllowJoinGroupByQr = (LinearLayout) findViewById(R.id.linear_layout_allow_join_group_by_qr);
		linearLayoutAllowMemberViewProfile = (LinearLayout) findViewById(R.id.linear_layout_allow_member_view_profile);
		textViewChangeGroupOwner = (TextView) findViewById(R.id.text_view_change_group_owner);
		textViewChangeGroupOwner.setOnClickListener(new ChatDetailClickListener(this));

		linearLayoutQrCode.setOnClickListener(new ChatDetailClickListener(this));
		linearLayoutMore.setOnClickListener(new ChatDetailClickListener(this));
		linearLayoutMyGroupName.setOnClickListener(new ChatDetailClickListener(this));
		textViewMyGroupName = (TextView) findViewById(R.id.text_view_my_group_name);

		// Runs last so that every view the adapter setup may touch has already been found.
		state.setupAdapter();

		// picker comes from the base class. Its callback must be set before onActivityResult
		// forwards results to picker.handleActivityResult.
		picker.callback = state.pickerCallback;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreate registered, so it does not outlive the activity.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
		// Taps that arrive before setupAdapter has created the adapter are ignored.
		if (chatAdapter == null) {
			return;
		}
		// Taps on positions past the adapter list only leave expanded mode, in the else branch at
		// the end.
		if (position < chatAdapter.chatDetails.size()) {
			// item types: 0 = member, 1 = add member, 2 = remove member
			if (chatAdapter.chatDetails.get(position).mType == 0
					&& chatAdapter.chatDetails.get(position).mLogin != null) {
				// In expanded mode, tapping any member other than the current user asks to remove
				// that member. Tapping one's own tile falls through to the profile branch.
				if (chatAdapter.expanded && !chatAdapter.currentUser.uid.equals(chatAdapter.chatDetails.get(position).mLogin.uid)) {
					DialogUtils.showSimpleDialog(activityContext,
							String.format(getString(R.string.chat_detail_toast_remove_group_member_success), state.room.mUserList.get(position).nickname),
							R.string.yes, R.string.no,
							new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(MaterialDialog dialog, DialogAction which) {
									// The progress indicator is shown before the removal request,
									// and handling the request's outcome is left to
									// removeUserFromSession.
									UserUtils.showProgress(messageHandler, activityContext.getResources().getString(R.string.multi_usage_sending_request));
									presenter.removeUserFromSession(position);
								}
							});
				} else {
					// For chatType 1 the profile shown is always state.selfUser, whichever member
					// tile was tapped.
					if (state.chatType == 1) {
						final Intent userInfoIntent = new Intent(activityContext, UserInfoActivity.class);
						userInfoIntent.putExtra("uid", state.selfUser.uid);
						userInfoIntent.putExtra("type", 2);

						// On Lollipop and later the tile's header image is shared with
						// UserInfoActivity under the transition name "round_avatar". Older
						// versions start the activity without a transition.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							final ImageView headerView = (ImageView) view.findViewById(R.id.image_view_header);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ChatDetailActivity.this, Pair.<View, String>create(headerView, "round_avatar"));
									startActivity(userInfoIntent, options.toBundle());
								}
							});
						} else {
							startActivity(userInfoIntent);
						}

					} else if (!chatAdapter.expanded && (state.room.isOwner == 1
							|| state.room.isOwner != 1 && state.room.enableAddContact
							|| TextUtils.equals(state.room.mUserList.get(position).uid, currentUser.uid))) {
						// Reached only outside expanded mode, and only when the user owns the
						// room, the room enables adding contacts, or the tapped member is the
						// current user. Otherwise the tap does nothing.
						final Intent userInfoIntent = new Intent(activityContext, UserInfoActivity.class);
						userInfoIntent.putExtra("uid", state.room.mUserList.get(position).uid);
						userInfoIntent.putExtra("type", 2);
						// The isLogin extra is added only when the tapped member's uid matches the
						// signed-in user id.
						if (state.room.mUserList.get(position).uid.equals(UserUtils.getUserId(activityContext))){
							userInfoIntent.putExtra("isLogin",1);
						}
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							final ImageView headerView = (ImageView) view.findViewById(R.id.image_view_header);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ChatDetailActivity.this, Pair.<View, String>create(headerView, "round_avatar"));
									startActivity(userInfoIntent, options.toBundle());
								}
							});
						} else {
							startActivity(userInfoIntent);
						}
					}
				}
			} else if (chatAdapter.chatDetails.get(position).mType == 1) {
				// In expanded mode the add tile works as a way out of removal mode rather than
				// opening AddPersonActivity.
				if (chatAdapter.expanded) {
					chatAdapter.expanded = false;
					chatAdapter.replaceItems(state.entities);
				} else {

					Intent intent = new Intent(activityContext, AddPersonActivity.class);
					intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_SESSION_ID", state.targetId);
					// The existing member list is sent only when the room has at least one member.
					if (state.room != null && state.room.mUserList != null && state.room.mUserList.size() > 0) {
						intent.putExtra("users", (Serializable) state.room.mUserList);
					}
					// With chatType 1 there is no existing room. A fresh room holding only
					// selfUser replaces state.room and the "users" extra set above; the users
					// chosen make a new group with selfUser (request 1110).
					if (state.chatType == 1) {
						state.room = new Room();
						state.room.mUserList = new ArrayList<>();
						state.room.mUserList.add(state.selfUser);

						intent.putExtra("is_sign_chat", state.chatType);
						intent.putExtra("users", (Serializable) state.room.mUserList);
						startActivityForResult(intent, 1110);
						return;
					}else {
						// For a group chat the chosen users are added to the existing room when
						// result 1110 comes back.
						startActivityForResult(intent, 1110);
					}
				}
			} else if (chatAdapter.chatDetails.get(position).mType == 2) {
				// The remove tile switches expanded mode on or off and rebuilds the grid from
				// state.entities either time.
				if (chatAdapter.expanded) {
					chatAdapter.expanded = false;
					chatAdapter.replaceItems(state.entities);
				} else {
					chatAdapter.expanded = true;
					chatAdapter.replaceItems(state.entities);
				}
			} else {
				// Any other item type leaves expanded mode.
				chatAdapter.expanded = false;
				chatAdapter.replaceItems(state.entities);
			}
		} else {
			if (chatAdapter.expanded) {
				chatAdapter.expanded = false;
				chatAdapter.replaceItems(state.entities);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// A long press on another member's tile enters removal mode. Any member tile with a login
		// consumes the press by returning true, even when the mode does not change.
		if (position < state.entities.size()
				&& state.entities.get(position).mType == 0
				&& chatAdapter.chatDetails.get(position).mLogin != null
				) {
			if (!chatAdapter.expanded && !chatAdapter.currentUser.uid.equals(chatAdapter.chatDetails.get(position).mLogin.uid)) {
				chatAdapter.expanded = true;
				chatAdapter.replaceItems(state.entities);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker gets the first look at every result. When it handles one, the request codes
		// below are skipped.
		if (picker.handleActivityResult(requestCode, resultCode, data)) {
			return;
		}
		switch (requestCode) {
			case 1110: {
				if (resultCode == RESULT_OK) {
					// Empty or missing user lists are ignored. For chatType 1, for example,
					// picking 2 users adds state.selfUser, so createGroup receives 3 logins.
					List<Login> userList = (List<Login>) data.getSerializableExtra("userlist");
					if (userList != null && userList.size() != 0) {
						if (state.chatType == 1) {
							userList.add(state.selfUser);
							presenter.createGroup(userList);
						} else {
							presenter.addUsersToGroup(userList);
						}
					}
				}
				break;
			}
			case 5124:
				if (resultCode != RESULT_OK) {
					break;
				} else {
					// Each of the two extras is applied only when it is non-empty. One result can
					// rename the group and set the user's own group nickname together, each
					// followed by its presenter call.
					String company = data.getStringExtra("group_name");
					String companyposition = data.getStringExtra("group_nick_name");
					if (company != null && !company.equals("")) {
						textViewGroupName.setText(company);
						presenter.modifyGroupName();
					}
					if (companyposition != null && !companyposition.equals("")) {
						textViewMyGroupName.setText(companyposition);
						presenter.modifyGroupNickname();
					}
				}
				break;
			// Only a RESULT_OK result for 2546 closes this screen.
			case 2546:
				if (resultCode == RESULT_OK) {
					finish();
				}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinds existing presenter objects to this instance, or creates them, so their activity
		// reference never points at a destroyed instance.
		if (state == null) {
			this.state = new ChatDetailPresenter(this);
		} else {
			this.state.activity = this;
		}
		if (presenter == null) {
			this.presenter = new ChatDetailActions(this, state);
		} else {
			this.presenter.state = state;
			this.presenter.activity = this;
		}
		// A room is loaded only for chatType values other than 1, since chatType 1 has no existing
		// room to fetch.
		if (state.chatType != 1) {
			presenter.loadRoom();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// Makes sure a state object bound to this instance exists before its fields are written.
		if(state == null){
			state = new ChatDetailPresenter(this);
		}else {
			state.activity = this;
		}
		// The login is saved only when it is non-null, and the partner login under "to_login" only
		// for chatType 1 with selfUser set.
		if (state.currentUser != null){
			outState.putSerializable("com.ralvarix.omnichat.intent.action.INTENT_LOGIN", state.currentUser);
		}
		outState.putString("groupid", state.targetId);
		outState.putInt("isSignChat", state.chatType);
		outState.putBoolean("isTop", state.isTop);
		outState.putInt("typechat", state.sessionType);
		if (state.chatType == 1 && state.selfUser != null){
			outState.putSerializable("to_login", state.selfUser);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// A null bundle skips the restore entirely and only the base class runs.
		if (savedInstanceState != null) {
			if(state == null){
				state = new ChatDetailPresenter(this);
			}else {
				state.activity = this;
			}
			restoreFromBundle(savedInstanceState);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Reads back the keys written by onSaveInstanceState, with defaults of 0 and false when a
	 * value is missing.
	 */
	private void restoreFromBundle(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			if(state == null){
				state = new ChatDetailPresenter(this);
			}else {
				state.activity = this;
			}
			state.currentUser = (Login) savedInstanceState.getSerializable("com.ralvarix.omnichat.intent.action.INTENT_LOGIN");
			// Expects the saved login entry to be present, because its uid is read right away to
			// work out the member name visibility flag.
			state.pending = RoomMemberVisibility.isMemberNameVisible(this, state.currentUser.uid);
			state.targetId = savedInstanceState.getString("groupid");
			state.chatType = savedInstanceState.getInt("isSignChat", 0);
			state.isTop = savedInstanceState.getBoolean("isTop", false);
			state.sessionType = savedInstanceState.getInt("typechat", 0);
			// For chatType 1 the partner login is restored and passed to addGroupFromLogin.
			if (state.chatType == 1){
				state.selfUser = (Login) savedInstanceState.getSerializable("to_login");
				presenter.addGroupFromLogin(state.selfUser);
			}

		}
	}

	/**
	 * Called through the event bus. It closes this screen when the event names this class by
	 * simple name or is flagged as a search event.
	 */
	@Subscribe
	public void onEvent(FinishActivityEvent event) {
		String simpleName = ChatDetailActivity.class.getSimpleName();
		if (event.getActivityName().equals(simpleName)) {
			finish();
		}
		if (event.isSearch()) {
			finish();
		}
	}

}
